/*
 * A centred text line following the load states; the library's footer also shows an arrow and
 * progress icon.
 */
package com.scwang.smartrefresh.layout.footer;

// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): the classic footer, here a
// centred line of text that follows the state.

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class ClassicsFooter extends TextView implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context);
        setText("上拉加载更多");
        setGravity(Gravity.CENTER);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullUpToLoad:
                setText("上拉加载更多");
                break;
            case ReleaseToLoad:
                setText("释放立即加载");
                break;
            case Loading:
                setText("正在加载...");
                break;
            case LoadFinish:
                setText("加载完成");
                break;
        }
    }
}
