package com.lorneria.android.xqb.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorneria.android.xqb.tools.utils.MeasureUtils;

/**
 * 圆角图片: clips whatever the ImageView draws to a rectangle with rounded corners.
 */
public class XCRoundRectImageView extends ImageView {

    private static final float RADIUS_DP = 8;

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public XCRoundRectImageView(Context context) {
        this(context, null);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = MeasureUtils.dp2px(context, RADIUS_DP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path follows the current size, so the corners stay round after a resize.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
