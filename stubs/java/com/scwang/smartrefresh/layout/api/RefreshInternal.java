package com.scwang.smartrefresh.layout.api;

// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): the callbacks a header or
// footer gets from the layout (the 1.0.x set, with onPulling/onReleasing).

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshInternal {

    default View getView() {
        return (View) this;
    }

    default SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    default void setPrimaryColors(int... colors) {
    }

    /** Added to the layout, with its height and the extra distance it may be pulled beyond it. */
    default void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
    }

    default boolean isSupportHorizontalDrag() {
        return false;
    }

    default void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    /** Dragged by the finger; percent is offset / height. */
    default void onPulling(float percent, int offset, int height, int extendHeight) {
    }

    /** Moving back (or to its refresh position) after the finger let go. */
    default void onReleasing(float percent, int offset, int height, int extendHeight) {
    }

    /** Let go beyond its height: the refresh or load starts. */
    default void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {
    }

    default void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {
    }

    /** The refresh or load ended; returns how long (ms) to stay before moving back. */
    default int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }

    default void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }
}
