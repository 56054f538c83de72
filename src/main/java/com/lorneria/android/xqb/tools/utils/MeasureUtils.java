/*
 * Converts dp, sp, pt, mm and in values to pixels using display metrics. All methods but the
 * deprecated dp2Px use the given context's metrics through TypedValue.applyDimension and return
 * unrounded floats.
 */
package com.lorneria.android.xqb.tools.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import androidx.annotation.NonNull;

/**
 * 单位转换工具类
 *
 */
public class MeasureUtils {

    private MeasureUtils() {
    }

    /**
     * @param dp dp值
     * @return 返回px
     * @deprecated 使用系统Resources的屏幕密度，请改用 {@link #dp2px(Context, float)}
     */
    @Deprecated
    public static int dp2Px(float dp) {
        // Uses the system-wide density and truncates: 10 dp at density 2.625 gives 26.25, returned
        // as 26.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    /**
     * dp转px
     */
    public static float dp2px(@NonNull Context context,float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * sp转px
     */
    public static float sp2px(@NonNull Context context,float spValue) {
        // sp uses the scaled density, so the result follows the user's font size setting as well
        // as screen density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spValue, context.getResources().getDisplayMetrics());
    }
    public static float pt2px(@NonNull Context context,float ptValue) {
        // ptValue holds points here. One point is 1/72 inch scaled by xdpi, so 72 at xdpi 320
        // gives 320 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT,
                ptValue, context.getResources().getDisplayMetrics());
    }
    public static float mm2px(@NonNull Context context,float mmValue) {
        // Millimetres are converted as the value times xdpi divided by 25.4, so 25.4 mm at xdpi
        // 320 gives 320 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,
                mmValue, context.getResources().getDisplayMetrics());
    }
    public static float in2px(@NonNull Context context,float inValue) {
        // One inch maps to xdpi pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN,
                inValue, context.getResources().getDisplayMetrics());
    }
}
