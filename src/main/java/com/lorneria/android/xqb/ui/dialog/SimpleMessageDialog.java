/*
 * Shows a text message as BaseDialog content. The message and its gravity are stored in the
 * arguments so that getContentView can rebuild them, and the setters also update the live TextView
 * once it exists.
 */
package com.lorneria.android.xqb.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorneria.android.xqb.R;

/**
 * 文本对话框
 */
public class SimpleMessageDialog extends BaseDialog {

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_CONTENT_TEXT_GRAVITY = "gravity";
    private TextView mMessage;

    public SimpleMessageDialog() {
    }

    @Override
    protected View getContentView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.simple_message_dialog_layout,null);

        mMessage = root.findViewById(R.id.content_message);
        // Lets a message taller than the TextView scroll inside it.
        mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        String message = getArguments().getString(ARG_MESSAGE);
        if(!TextUtils.isEmpty(message)) {
            mMessage.setText(message);
        }

        // -1 means "not set" and keeps the gravity from the layout.
        int gravity = getArguments().getInt(ARG_CONTENT_TEXT_GRAVITY, -1);
        if(gravity != -1) {
            mMessage.setGravity(gravity);
        }

        return root;
    }

    /**
     * Can be called before or after showing; the stored value is what getContentView applies on
     * the next build.
     */
    public void setMessage(String message){
        Bundle argument = getSafeArgument();
        argument.putString(ARG_MESSAGE, message);
        if(mMessage != null) {
            mMessage.setText(message);
        }
    }

    public void setMessageGravity(int gravity) {
        Bundle argument = getSafeArgument();
        argument.putInt(ARG_CONTENT_TEXT_GRAVITY, gravity);
        if(mMessage != null){
            mMessage.setGravity(gravity);
        }
    }
}
