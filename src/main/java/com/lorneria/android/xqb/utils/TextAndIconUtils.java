/*
 * Builds styled text for display: a title with an icon in front, and prices whose integer part is
 * drawn bold at a given sp size. It also has the one-decimal number formatter that MoneyUtils
 * uses. The price helpers share one pattern, where the span runs from a fixed start index up to
 * the first "." in the string.
 */
package com.lorneria.android.xqb.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.tools.utils.MeasureUtils;

import java.text.DecimalFormat;

public class TextAndIconUtils {

    private TextAndIconUtils mInstance;

    private TextAndIconUtils(){

    }
    public TextAndIconUtils getInstance(){
        if (mInstance == null){
            synchronized (TextAndIconUtils.class){
                if (mInstance == null){
                    mInstance = new TextAndIconUtils();
                }
            }
        }
        return mInstance;
    }

    public static SpannableString getText(Context context, String title, int id) {
        // The image span covers only the first space; the second stays as a gap before the title.
        SpannableString spStr = new SpannableString("  " + title);//留2个字符显示图片
        Drawable drawable = context.getResources().getDrawable(id);
        // Scales the icon to 95% of its minimum size, so 40×20 becomes 38×19.
        drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 0.95), (int) (drawable.getMinimumHeight() * 0.95));
        try {
            VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);
            spStr.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return spStr;
    }

    public static SpannableStringBuilder getFinishPriceStr(String price, int fontSp) {
        SpannableStringBuilder mStringBuilder = new SpannableStringBuilder(price);
        try {
            // An empty or null price returns null, so callers must handle a null result.
            if (TextUtils.isEmpty(price)) {
                return null;
            }
            int index = price.indexOf(".");
            // Styles from index 4 up to the first ".", which skips a four-character prefix, so
            // "ABCD12.50" makes "12" bold and larger. With no ".", or a "." before index 4,
            // setSpan throws and the catch returns the unstyled text.
            mStringBuilder.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, (int) MeasureUtils.sp2px(MyApplication.appContext, fontSp), null, null), 4, index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mStringBuilder;
    }

    /**
     * 订单补贴金额
     */
    public static SpannableStringBuilder getOrderSubsidyStr(String price, int fontSp) {
        SpannableStringBuilder mStringBuilder = new SpannableStringBuilder(price);
        try {
            if (TextUtils.isEmpty(price)) {
                return null;
            }
            int index = price.indexOf(".");
            // Same as getFinishPriceStr, but the span starts at index 3.
            mStringBuilder.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, (int) MeasureUtils.sp2px(MyApplication.appContext, fontSp), null, null), 3, index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mStringBuilder;
    }

    /**
     * 现金钱
     */
    public static SpannableStringBuilder getCashNumStr(String price, int fontSp) {
        SpannableStringBuilder mStringBuilder = new SpannableStringBuilder(price);
        try {
            if (TextUtils.isEmpty(price)) {
                return null;
            }
            int index = price.indexOf(".");
            // Starts at 0, so the whole integer part is styled, as "12" in "12.50". Failures here
            // are dropped without a stack trace.
            mStringBuilder.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, (int) MeasureUtils.sp2px(MyApplication.appContext, fontSp), null, null), 0, index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
        }
        return mStringBuilder;
    }
    public static String getFixedText(float value){
        // "#0.#" keeps at least one integer digit and at most one decimal, so 3.0 gives "3" and
        // 12.34 gives "12.3".
        DecimalFormat mFormat = new DecimalFormat("#0.#");
        return mFormat.format(value);
    }
}
