/*
 * Adds a classic header and footer to the SmartRefresh pull-to-refresh layout, each 50 dp tall.
 * Both are installed once in the constructor. Callers switch pull-down refresh and pull-up loading
 * on or off through one method, and can end whichever of the two is running after a short delay. A
 * runtime exception during touch dispatch, or an index error while drawing a child, is caught
 * inside the layout instead of reaching the caller.
 */
package com.lorneria.android.xqb.ui.view.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorneria.android.xqb.tools.utils.MeasureUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * 下拉刷新控件
 */
public class PullRefreshLayout extends SmartRefreshLayout {

    private static final String TAG = "PullRefreshLayout";
    private static final boolean DEBUG = false;

    /**
     * Both shorter constructors chain down to the three-argument one, so the header and footer are
     * added however the view is created.
     */
    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 50 dp with the device density, so at density 3.0 the header and footer are each
        // 150 px tall; the int cast drops any fraction.
        int height = (int) MeasureUtils.dp2px(context, 50);
        addHeader(height);
        addFooter(height);
    }

    private void addHeader(int height) {
        ClassicsHeader header = new ClassicsHeader(getContext());
        // Hides the last-update time line in the header.
        header.setEnableLastTime(false);
        // The width is MATCH_PARENT, so the header spans the layout.
        setRefreshHeader(header, ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    private void addFooter(int height) {
        ClassicsFooter footer = new ClassicsFooter(getContext());
        setRefreshFooter(footer, ViewGroup.LayoutParams.MATCH_PARENT, height);
    }


    /**
     * 设置下拉刷新使能
     *
     * @param isEnableRefresh  是否可下拉刷新
     * @param isEnableLoadMore 是否可上拉加载
     */
    public void setRefreshEnable(boolean isEnableRefresh, boolean isEnableLoadMore) {
        // Pull-up loading is set before pull-down refresh; the two flags are independent.
        setEnableLoadMore(isEnableLoadMore);
        setEnableRefresh(isEnableRefresh);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A detached view skips dispatch and reports the event as consumed. A caught exception
        // also falls through to the same true result, so the event is never handed back to the
        // parent.
        if (getParent() != null) {
            try {
                return super.dispatchTouchEvent(ev);
            } catch (RuntimeException e) {
                // 触摸分发异常时吞掉事件
            }
        }
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        try {
            return super.drawChild(canvas, child, drawingTime);
        } catch (IndexOutOfBoundsException e) {
            // 绘制子控件越界时跳过
        }
        // Returning false after a failed draw means no invalidate was requested for that child.
        return false;
    }

    /**
     * 清除刷新状态，延时结束刷新和加载
     */
    public void clearRefreshStates() {
        // Runs on the view's message queue 200 ms later. Each state is checked again at that time,
        // so a refresh or load that already ended in the meantime is left alone.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRefreshing()) finishRefresh();
                if (isLoading()) finishLoadMore();
            }
        }, 200);
    }

}
