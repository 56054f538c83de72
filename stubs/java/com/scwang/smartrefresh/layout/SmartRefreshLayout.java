package com.scwang.smartrefresh.layout;

// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): pull the content down to
// refresh, pull it up or scroll a RecyclerView to its end to load more.

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * The first child that is not a header or footer is the content, laid out over the whole layout.
 * The header sits just above it and the footer just below; both move with the content.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /**
     * Implements nothing here, so a header or footer handed this kernel cannot move the content or
     * change the state, as it can through the real layout's kernel.
     */
    private final RefreshKernel mKernel = new RefreshKernel() {
    };
    private final int mTouchSlop;
    private View mContent;
    private RefreshInternal mHeader, mFooter;
    private View mHeaderView, mFooterView;
    private boolean mEnableRefresh = true, mEnableLoadMore;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private RefreshState mState = RefreshState.None;
    private int mOffset;
    private float mDownY;
    private boolean mDragging, mPullDown;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v == mHeaderView || v == mFooterView) continue;
            if (v instanceof RefreshHeader && mHeader == null) {
                mHeader = (RefreshHeader) v;
                mHeaderView = add(mHeader, v.getLayoutParams(), 0);
            } else if (v instanceof RefreshFooter && mFooter == null) {
                mFooter = (RefreshFooter) v;
                mFooterView = add(mFooter, v.getLayoutParams(), -1);
            } else if (mContent == null) {
                mContent = v;
            }
        }
        if (mHeader == null) setRefreshHeader(new ClassicsHeader(getContext()));
        if (mFooter == null) setRefreshFooter(new ClassicsFooter(getContext()), LayoutParams.MATCH_PARENT, 0);
        // A list scrolled to its last item loads more on its own.
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && mEnableLoadMore && mState == RefreshState.None
                            && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        return setRefreshHeader(header, LayoutParams.MATCH_PARENT, 0);
    }

    public RefreshLayout setRefreshHeader(RefreshHeader header, int width, int height) {
        if (mHeaderView != null) removeView(mHeaderView);
        mHeader = header;
        mHeaderView = add(header, new LayoutParams(width, height), 0);
        return this;
    }

    public RefreshLayout setRefreshFooter(RefreshFooter footer, int width, int height) {
        if (mFooterView != null) removeView(mFooterView);
        mFooter = footer;
        mFooterView = add(footer, new LayoutParams(width, height), -1);
        return this;
    }

    /** A height not given is 60 dp. */
    private View add(RefreshInternal part, LayoutParams lp, int index) {
        View v = part.getView();
        if (lp.height <= 0) lp.height = (int) (60 * getResources().getDisplayMetrics().density);
        if (v.getParent() == null) addView(v, index, lp);
        part.onInitialized(mKernel, lp.height, lp.height * 3 / 2);
        return v;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        return this;
    }

    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    public boolean isLoading() {
        return mState == RefreshState.Loading;
    }

    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    public RefreshLayout finishRefresh(int delayed) {
        finish(RefreshState.Refreshing, RefreshState.RefreshFinish, mHeader, delayed);
        return this;
    }

    public RefreshLayout finishLoadMore() {
        finish(RefreshState.Loading, RefreshState.LoadFinish, mFooter, 0);
        return this;
    }

    /** After the delay, if still in state from: the part shows its end, then all moves back. */
    private void finish(RefreshState from, RefreshState to, RefreshInternal part, int delayed) {
        postDelayed(() -> {
            if (mState != from) return;
            setState(to);
            postDelayed(() -> animateTo(0, () -> setState(RefreshState.None)), part.onFinish(this, true));
        }, delayed);
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        start(mHeader, mHeaderView.getLayoutParams().height);
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        start(mFooter, -mFooterView.getLayoutParams().height);
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
    }

    private void start(RefreshInternal part, int offset) {
        int h = Math.abs(offset);
        part.onReleased(this, h, h * 3 / 2);
        part.onStartAnimator(this, h, h * 3 / 2);
        animateTo(offset, null);
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) return;
        mState = state;
        if (mHeader != null) mHeader.onStateChanged(this, old, state);
        if (mFooter != null) mFooter.onStateChanged(this, old, state);
    }

    /** Moves header, content and footer by offset (down when positive) and tells the part shown. */
    private void moveSpinner(int offset, boolean pulling) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        RefreshInternal part = offset > 0 ? mHeader : offset < 0 ? mFooter : null;
        if (part == null) return;
        int h = (offset > 0 ? mHeaderView : mFooterView).getLayoutParams().height;
        int o = Math.abs(offset);
        if (pulling) part.onPulling(o / (float) h, o, h, h * 3 / 2);
        else part.onReleasing(o / (float) h, o, h, h * 3 / 2);
    }

    private void animateTo(int offset, Runnable end) {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, offset).setDuration(250);
        mAnimator.addUpdateListener(a -> moveSpinner((int) a.getAnimatedValue(), false));
        if (end != null) mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.run();
            }
        });
        mAnimator.start();
    }

    /** Starts a drag once the finger moved past the slop towards an enabled, reachable end. */
    private boolean startDrag(float dy) {
        if (!mDragging && mState == RefreshState.None && mContent != null
                && (dy > mTouchSlop && mEnableRefresh && !mContent.canScrollVertically(-1)
                || dy < -mTouchSlop && mEnableLoadMore && !mContent.canScrollVertically(1))) {
            mDragging = true;
            mPullDown = dy > 0;
            mDownY += mPullDown ? mTouchSlop : -mTouchSlop;
        }
        return mDragging;
    }

    /**
     * Only touches this layout intercepts start a drag here; the real layout also takes nested
     * scrolls from a child such as a RecyclerView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return startDrag(ev.getY() - mDownY);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (startDrag(dy)) {
                    // Half the finger's distance, never past the start, at most 2.5 heights.
                    int h = (mPullDown ? mHeaderView : mFooterView).getLayoutParams().height;
                    int offset = (int) Math.min(Math.abs(mPullDown ? Math.max(0, dy) : Math.min(0, dy)) / 2, h * 5 / 2);
                    moveSpinner(mPullDown ? offset : -offset, true);
                    if (mPullDown) {
                        setState(offset >= h ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    } else {
                        setState(offset >= h ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) break;
                mDragging = false;
                if (mState == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else if (mState == RefreshState.ReleaseToLoad) {
                    startLoadMore();
                } else {
                    // A drag let go short of its threshold returns straight to None here, without
                    // passing through the real layout's PullDownCanceled or PullUpCanceled states.
                    animateTo(0, () -> setState(RefreshState.None));
                }
                break;
        }
        return true;
    }

    /**
     * Padding is not applied here, in measuring or in layout, unlike the real layout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(mContent == null ? 0 : mContent.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(mContent == null ? 0 : mContent.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
            if (v == mHeaderView) {
                v.layout(0, -h, w, 0);
            } else if (v == mFooterView) {
                v.layout(0, height, w, height + h);
            } else {
                v.layout(0, 0, w, h);
            }
        }
    }
}
