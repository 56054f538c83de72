/*
 * Draws a captcha-style bitmap for a given code string: each character gets a random color,
 * boldness and position, then random colored lines are drawn across it. One shared instance from
 * getInstance keeps the last drawn code for getCode. The padding fields carry the drawing position
 * from one character to the next within a createBitmap call.
 */
package com.lorneria.android.xqb.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.tools.utils.MeasureUtils;

import java.util.Random;

public class PictureCode {

    private int width = DEFAULT_WIDTH;
    private int padding_left;
    private int padding_top;
    private int height = DEFAULT_HEIGHT;
    private int base_padding_left = BASE_PADDING_LEFT;
    private int range_padding_left = RANGE_PADDING_LEFT;
    private int base_padding_top = BASE_PADDING_TOP;
    private int range_padding_top = RANGE_PADDING_TOP;
    private int codeLength = CODE_LENGTH;
    private int line_number = LINE_NUMBER;
    private int font_size = FONT_SIZE;
    private String code;

    /**
     * The bitmap size is 170 by 60 dp, converted to pixels once when the class is initialized.
     */
    private static final int DEFAULT_WIDTH = (int) MeasureUtils.dp2px(MyApplication.appContext, 170);
    private static final int DEFAULT_HEIGHT = (int) MeasureUtils.dp2px(MyApplication.appContext, 60);


    /**
     * Padding, font size and line count are raw pixels and counts, not dp.
     */
    private static final int BASE_PADDING_LEFT = 10;
    private static final int RANGE_PADDING_LEFT = 100;
    private static final int BASE_PADDING_TOP = 75;
    private static final int RANGE_PADDING_TOP = 50;
    private static final int CODE_LENGTH = 4;
    private static final int FONT_SIZE = 50;
    private static final int LINE_NUMBER = 5;

    /**
     * Creates the instance on first call; later calls return the same object and its state.
     */
    public static PictureCode getInstance() {
        if (sInstance == null) {
            sInstance = new PictureCode();
        }
        return sInstance;
    }

    private static PictureCode sInstance;


    private Random random = new Random();

    public Bitmap createBitmap(String verify) {
        // Reset on every call so the first character starts near the left edge again.
        padding_left = 5;
        padding_top = 5;
        Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bp);
        code = verify;
        c.drawColor(Color.parseColor("#F4F4F4"));
        Paint paint = new Paint();
        paint.setAntiAlias(true);//设置此属性则不怎么发虚
        paint.setTextSize(font_size);
        // 开始画验证码
        for (int i = 0; i < code.length(); i++) {
            randomTextStyle(paint);
            randomPadding();
            // padding_top is used as the text baseline, not the top of the glyph.
            c.drawText(code.charAt(i) + "", padding_left, padding_top, paint);
        }
        // 开始画干扰线
        for (int i = 0; i < line_number; i++) {
            drawLine(c, paint);
        }
        c.save();//保存
        c.restore();
        return bp;
    }

    /**
     * 画干扰线
     */
    private void drawLine(Canvas canvas, Paint paint) {
        // Line ends fall anywhere inside the bitmap, with a one-pixel stroke.
        int color = randomColor();
        int startX = random.nextInt(width);
        int startY = random.nextInt(height);
        int stopX = random.nextInt(width);
        int stopY = random.nextInt(height);
        paint.setStrokeWidth(1);
        paint.setColor(color);
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }

    /**
     * 绘制验证码样式
     */
    private void randomTextStyle(Paint paint) {
        // Each character gets a random color and, half the time, fake bold.
        paint.setColor(randomColor());
        paint.setFakeBoldText(random.nextBoolean());//true为粗体，false为非粗体
        int skewX = random.nextInt(11) / 10; // 0 or 1
        skewX = random.nextBoolean() ? skewX : -skewX;
    }

    private int randomColor() {
        return randomColor(1);
    }

    /**
     * Each channel is 0 to 255 divided by rate. Rate 1 allows any color, while rate 2 limits
     * channels to 0 to 127, which gives darker colors.
     */
    private int randomColor(int rate) {
        int red = random.nextInt(256) / rate;
        int green = random.nextInt(256) / rate;
        int blue = random.nextInt(256) / rate;
        return Color.rgb(red, green, blue);
    }

    private void randomPadding() {
        // Horizontal position accumulates, moving each character 10 to 109 px right of the
        // previous one, so four characters end between 45 and 441 px from the left. The baseline
        // is picked fresh each time, between 75 and 124 px.
        padding_left += base_padding_left + random.nextInt(range_padding_left);
        padding_top = base_padding_top + random.nextInt(range_padding_top);
    }

    /**
     * Returns null until createBitmap has run once.
     */
    public String getCode() {
        return code;
    }
}
