/*
 * A row of platform entries inflated from a layout, with each entry wired to this view's onClick.
 * The click is turned into a short platform code string and passed to the one listener set by
 * setPlatformListener. If no listener is set, the click is dropped.
 */
package com.lorneria.android.xqb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lorneria.android.xqb.R;

public class PlatformView extends LinearLayout implements View.OnClickListener {
    private OnPlatformLister mOnPlatformLister;

    public PlatformView(Context context) {
        this(context, null);
    }

    public PlatformView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlatformView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_platform, this, true);
        // Every id registered here needs a matching case in onClick(View), or its clicks arrive
        // and match nothing.
        rootView.findViewById(R.id.lin_start_tb).setOnClickListener(this);
        rootView.findViewById(R.id.lin_start_pdd).setOnClickListener(this);
        rootView.findViewById(R.id.lin_start_jd).setOnClickListener(this);
        rootView.findViewById(R.id.lin_start_sign).setOnClickListener(this);
        rootView.findViewById(R.id.lin_start_wph).setOnClickListener(this);
        rootView.findViewById(R.id.lin_start_mt).setOnClickListener(this);
        rootView.findViewById(R.id.lin_start_elm).setOnClickListener(this);
        rootView.findViewById(R.id.lin_start_share).setOnClickListener(this);
    }

    public void setPlatformListener(OnPlatformLister onPlatformLister) {
        this.mOnPlatformLister = onPlatformLister;
    }

    @Override
    public void onClick(View v) {
        // Codes are passed exactly as written, e.g. a tap on lin_start_jd gives "jd". Only the
        // share entry sends upper-case "SHARE", so listeners that compare strings must match that
        // case.
        switch (v.getId()) {
            case R.id.lin_start_tb:
                onClick("tb");
                break;
            case R.id.lin_start_pdd:
                onClick("pdd");
                break;
            case R.id.lin_start_jd:
                onClick("jd");
                break;
            case R.id.lin_start_sign:
                onClick("sign");
                break;
            case R.id.lin_start_wph:
                onClick("wph");
                break;
            case R.id.lin_start_mt:
                onClick("mt");
                break;
            case R.id.lin_start_elm:
                onClick("elm");
                break;
            case R.id.lin_start_share:
                onClick("SHARE");
                break;

        }
    }

    /**
     * This overload takes the code string rather than a View and is the only place the listener is
     * called.
     */
    private void onClick(String platform) {
        if (mOnPlatformLister != null)
            mOnPlatformLister.onClick(platform);
    }

    /**
     * Gets one of the eight code strings from onClick(View).
     */
    public interface OnPlatformLister {
        void onClick(String platform);
    }

}
