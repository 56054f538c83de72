/*
 * Loading indicator that inflates a layout holding one image and starts a rotation on that image
 * as soon as the view is constructed. Nothing in the class stops or restarts the animation, so it
 * runs for as long as the view exists.
 */
package com.lorneria.android.xqb.ui.phase2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.lorneria.android.xqb.R;

public class RefreshView extends RelativeLayout {
    public RefreshView(Context context) {
        super(context);
        init(context);
    }

    public RefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflating into this with attachToRoot true returns this view, which is why the cast to
        // RelativeLayout holds.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_refresh,this,true);
        ImageView imgRefresh =  relativeLayout.findViewById(R.id.img_refresh);
        Animation rotateAnim = AnimationUtils.loadAnimation(context,R.anim.img_rotate);
        // The linear interpolator replaces the animation's default easing, so the image turns at a
        // constant speed.
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
        imgRefresh.startAnimation(rotateAnim);
    }
}
