/*
 * A TextView that counts down in whole seconds and disables itself while counting. setTimer or
 * resetTimer builds an inner CountDownTimer, which copies the current repeat pattern. A click
 * (when auto start is on) or startWithoutClick starts it. Each tick writes the remaining seconds
 * into the text, and onFinish re-enables the view, shows the repeat label and calls the finish
 * listener. The view is its own click listener, so outside click handling goes through
 * setTimerClickListener, and every public method checks mTimer before acting.
 */
package com.lorneria.android.xqb.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CountTimerView extends TextView implements View.OnClickListener {
    private static final String TAG = "CountTimerView";
    private static final boolean DEBUG = false;

    private static final String PATTERN_REPEAT = "%d″";

    /**
     * When true, a click starts the countdown before the outside click listener runs; it is off by
     * default.
     */
    private boolean mCanAutoStartWhenOnclick = false;

    private CountTimer mTimer;
    private OnClickListener mClickListener;;

    private String mRepeatPattern = PATTERN_REPEAT;//计时器时间显示的样式,可任意更改
    /**
     * Shown when the countdown ends; left null, the view shows no text.
     */
    private String mRepeatLabel;

    private OnTimerFinishListener mFinishListener;

    /**
     * A snapshot holding the wall-clock time of the query and the whole seconds left at the last
     * tick.
     */
    public static class TimerStopInfo {

        public TimerStopInfo(long stopTime, long stopCount) {
            mStopTime = stopTime;
            mStopCount = stopCount;
        }

        private long mStopTime;
        private long mStopCount;//定时器停止时候的记数值

        public long getStopTime() {
            return mStopTime;
        }

        public long getStopCount() {
            return mStopCount;
        }
    }

    public CountTimerView(Context context) {
        this(context,null);
    }

    public CountTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A later setOnClickListener call would replace this handler and lose auto start, which is
        // why outside handlers are kept in mClickListener instead.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a timer the click is dropped entirely, and the outside listener is not called
        // either.
        if(mTimer != null){
            if (mCanAutoStartWhenOnclick){
                start();
            }
            if (mClickListener != null) {
                mClickListener.onClick(v);
            }
        }
    }

    /**
     * 设置点击TextView或者Button 是否自动开始倒计时
     * @param canOrNot
     */
    public void setCanAutoStartWhenOnclick(boolean canOrNot){
        mCanAutoStartWhenOnclick = canOrNot;
    }

    /**
     * 重新设置计时器
     * @param millisInFuture
     * @param countDownInterval
     */
    public void resetTimer(long millisInFuture,long countDownInterval){
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        // A cancelled countdown never reaches onFinish, so clicks are turned back on here.
        setEnabled(true);
        // Zero or negative values leave mTimer null, so clicks and startWithoutClick do nothing
        // until a later reset with valid values.
        if(millisInFuture > 0 && countDownInterval > 0){
            // The pattern is copied in here, so setRepeatPattern only affects timers created after
            // it is called.
            mTimer = new CountTimer(millisInFuture, countDownInterval,mRepeatPattern);
        }
    }

    /**
     * 设置计时器时间为0时候的显示的字符串,不传默认是""
     * @param label
     */
    public void setRepeatLabel(String label){
        mRepeatLabel = label;
    }

    /**
     * 设置计时器倒计时结束的回调接口
     * @param listener
     */
    public void setOnFinishListener(OnTimerFinishListener listener){
        mFinishListener = listener;
    }

    public void startWithoutClick() {
        if (mTimer != null) {
            start();
        }
    }

    /**
     * Assumes mTimer is non-null; both callers check it first.
     */
    private void start(){
        mTimer.start();
        setEnabled(false);//计时器就不必响应点击了
    }

    public void setTimerClickListener(OnClickListener clickListener){
        mClickListener = clickListener;
    }

    /**
     * 初次设置计时器
     * @param millisInFuture
     * @param countDownInterval
     */
    public void setTimer(long millisInFuture,long countDownInterval){
        // One-shot: a second call cancels the current timer and then throws, so changing the
        // duration goes through resetTimer. Unlike resetTimer, it does not reject zero or negative
        // values.
        if(mTimer == null){
            setEnabled(true);
            mTimer = new CountTimer(millisInFuture, countDownInterval,mRepeatPattern);
        }else{
            mTimer.cancel();
            throw new UnsupportedOperationException("you have already init timer, can not init again");
        }
    }

    /**
     * mFinish starts true and turns false at the first tick, so this is true before the first
     * tick, after onFinish and when no timer exists. cancel does not touch it, so after a cancel
     * it keeps the value the last tick left.
     */
    public boolean isTimerFinish() {
        if (this.mTimer != null) {
            return this.mTimer.mFinish;
        }
        return true;
    }


    public void setRepeatPattern(String pattern) {
        mRepeatPattern = pattern;
    }

    private class CountTimer extends CountDownTimer {

        private boolean mFinish = true;
        private String mRepeatPattern;
        private long mTimerCount;

        CountTimer(long millisInFuture, long countDownInterval,String repeatPattern) {
            super(millisInFuture, countDownInterval);
            mRepeatPattern = repeatPattern;
            mFinish = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mFinish = false;
            // Integer division truncates, e.g. 4999 ms left gives 4 and 60000 ms gives 60.
            mTimerCount = millisUntilFinished/1000;
            // The copied pattern needs a conversion that accepts a long, as %d does.
            CountTimerView.this.setText(String.format(mRepeatPattern,mTimerCount));
        }

        private long getCurrentCountUntilFinished() {
            return mTimerCount;
        }

        @Override
        public void onFinish() {
            mFinish = true;
            // Undoes the setEnabled(false) in start so the view responds to clicks again.
            CountTimerView.this.setEnabled(true);
            CountTimerView.this.setText(mRepeatLabel);
            if(mFinishListener != null){
                mFinishListener.onFinishListener();
            }
        }
    }

    public interface OnTimerFinishListener{
        void onFinishListener();
    }

    /**
     * 取消计时器,取消后如果要继续启动计时器可以调用resetTimer(long,long)
     * 取消后计时器仍然存在
     */
    public void cancel() {
        if (mTimer != null) {
            // The timer object is kept, so isTimerFinish and getTimerStopInfo still read the
            // values from its last tick.
            mTimer.cancel();
        }
    }

    public TimerStopInfo getTimerStopInfo() {
        if (mTimer != null) {
            // The time is taken when this is called, not when the timer stopped. The count is 0 if
            // no tick has run yet.
            return new TimerStopInfo(System.currentTimeMillis(), mTimer.getCurrentCountUntilFinished());
        }
        return null;
    }

}
