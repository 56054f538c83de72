/*
 * Sign-in status badge made of an icon, an amount label and a tinted background. The three shorter
 * constructors chain to the four-argument one with null attributes and zero style values, so
 * inflation and view lookup happen exactly once. setSignSuccess and setSignFailed each set all
 * three parts, so calling one fully overrides the effect of the other.
 */
package com.lorneria.android.xqb.ui.phase2.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorneria.android.xqb.R;

/**
 * 签到的状态
 */
public class SignStatusView extends LinearLayout{
    private ImageView mImgSignStatus;
    private TextView mTvSignStatus;
    private LinearLayout mLinSignStatus;

    public SignStatusView(Context context) {
        this(context,null);
    }

    public SignStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SignStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public SignStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LinearLayout v = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_sign_status, this,true);
        mImgSignStatus = v.findViewById(R.id.img_sign_status);
        mTvSignStatus = v.findViewById(R.id.tv_sign_status);
        mLinSignStatus = v.findViewById(R.id.ll_sign_status);
    }

    public void setSignSuccess(String amount){
        mImgSignStatus.setImageResource(R.mipmap.ic_sign_success);
        // The amount is shown with a leading plus sign, so "5" becomes "+5"; the text is used as
        // given, without parsing.
        mTvSignStatus.setText(String.format("+%s",amount));
        mTvSignStatus.setTextColor(Color.WHITE);
        // Tinting keeps the shape of the background drawable and recolours it with a single colour
        // taken from resources.
        mLinSignStatus.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.c_sign)));
    }
    public void setSignFailed(String amount){
        mImgSignStatus.setImageResource(R.mipmap.ic_wait_sign);
        mTvSignStatus.setText(String.format("+%s",amount));
        mTvSignStatus.setTextColor(getResources().getColor(R.color.c_txt_no_sign));
        mLinSignStatus.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.c_no_sign)));
    }
}
