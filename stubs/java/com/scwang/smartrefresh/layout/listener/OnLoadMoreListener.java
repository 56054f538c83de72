package com.scwang.smartrefresh.layout.listener;

// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh).

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
