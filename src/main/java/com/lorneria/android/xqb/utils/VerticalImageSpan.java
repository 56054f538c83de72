/*
 * Image span that draws its drawable vertically centred on the line's font box by translating the
 * canvas to a computed top before drawing.
 */
package com.lorneria.android.xqb.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * 文字中显示图片
 */
public class VerticalImageSpan extends ImageSpan {
    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    public VerticalImageSpan(Bitmap b) {
        super(b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        //获取Drawable
        Drawable drawable = getDrawable();
        //Paint.FontMetricsInt:包含关于字体度量整数值的类
        //Paint.getFontMetricsInt：获取文本的度量标准
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        //计算图片绘制的Y值，使其与文字垂直居中
        int transY = ((y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2);
        //保存当前Canvas的状态
        canvas.save();
        //平移，画布的文字坐标位置x
        canvas.translate(x, transY);
        //绘制
        drawable.draw(canvas);
        //恢复Canvas的状态
        canvas.restore();
    }
}
