/*
 * A placeholder panel that inflates an icon and a message into itself and starts hidden. One of
 * four show methods sets a matching icon and text, then makes it visible. hide and isShow only
 * change or read visibility, so the last icon and message stay set while it is hidden.
 */
package com.lorneria.android.xqb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.lorneria.android.xqb.R;

public class EmptyView extends LinearLayout {

    private TextView mMessageView;
    private ImageView mIconView;


    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        // Inflating with this view as the root attaches the layout's children directly, so the ids
        // below are found inside this view.
        LayoutInflater.from(context).inflate(R.layout.layout_empty_view, this);
        mIconView = findViewById(R.id.empty_icon);
        mMessageView = findViewById(R.id.empty_message);
        setBackgroundColor(ActivityCompat.getColor(context, R.color.C1));
        // GONE means the panel takes no space in its parent until a show method is called.
        setVisibility(GONE);
    }

    public void showNoData() {
        mIconView.setImageResource(R.drawable.no_data_icon);
        mMessageView.setText(R.string.label_no_data_tip);
        setVisibility(VISIBLE);
    }

    public void showSearchEmpty() {
        mIconView.setImageResource(R.drawable.search_empty_icon);
        mMessageView.setText(R.string.label_search_empty_tip);
        setVisibility(VISIBLE);
    }

    public void showNetError() {
        mIconView.setImageResource(R.drawable.net_error_icon);
        mMessageView.setText(R.string.label_no_network_tip);
        setVisibility(VISIBLE);
    }

    public void showServerError() {
        // Uses the same icon as showNetError, so only the message tells the two cases apart.
        mIconView.setImageResource(R.drawable.net_error_icon);
        mMessageView.setText(R.string.label_server_error_tip);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShow() {
        // INVISIBLE counts as not shown, the same as GONE.
        return getVisibility() == VISIBLE;
    }

}
