/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a continuously rotating image in place
 * of the classic header's own behaviour. Each constructor calls initView, which inflates the same
 * spinning layout used by RefreshView into this header and starts the rotation at once. The
 * refresh callbacks are overridden with empty bodies and never call super, so the classic header's
 * handling of pulling, release and state changes does not run. The header only reports its view,
 * its spinner style and a zero finish delay.
 */
package com.lorneria.android.xqb.ui.phase2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.lorneria.android.xqb.R;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class RefreshViewV2 extends ClassicsHeader {


    /**
     * Kept so that initView can inflate the layout and load the animation with it.
     */
    private Context mContext;
    public RefreshViewV2(Context context) {
        super(context);
        initView(context);
    }

    public RefreshViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        RelativeLayout v = (RelativeLayout) (LayoutInflater.from(mContext).inflate(R.layout.layout_refresh,this,true));
        ImageView imgRefresh =  v.findViewById(R.id.img_refresh);
        Animation rotateAnim = AnimationUtils.loadAnimation(mContext,R.anim.img_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
        imgRefresh.startAnimation(rotateAnim);
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returning false tells the refresh layout not to forward horizontal drags, which the
        // empty onHorizontalDrag below would ignore anyway.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // The return value is the delay in milliseconds that the layout waits before closing the
        // header; 0 closes it right away.
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down together with the content while pulling, rather
        // than staying fixed behind it.
        return SpinnerStyle.Translate;
    }

    @NonNull
    @Override
    public View getView() {
        // The header itself, including the inflated spinner layout, is the view that the refresh
        // layout places.
        return this;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }
}
