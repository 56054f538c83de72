/*
 * Builds a centred vertical placeholder for an empty cash-out record list, filled from its own
 * layout with an icon and a message and painted with a background colour taken from resources.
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

public class CashOutRecordEmptyView extends LinearLayout {

    private TextView mMessageView;
    private ImageView mIconView;

    public CashOutRecordEmptyView(Context context) {
        super(context);
        init(context);
    }

    public CashOutRecordEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CashOutRecordEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CashOutRecordEmptyView(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here, so all creation paths get the same setup; gravity and
     * orientation are set on this LinearLayout, and the two-argument inflate attaches the layout's
     * children directly under it.
     */
    private void init(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_cash_out_empty_view, this);
        mIconView = findViewById(R.id.empty_icon);
        mMessageView = findViewById(R.id.empty_message);
        setBackgroundColor(ActivityCompat.getColor(context, R.color.C1));
    }


}
