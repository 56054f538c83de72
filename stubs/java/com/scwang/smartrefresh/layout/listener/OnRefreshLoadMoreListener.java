package com.scwang.smartrefresh.layout.listener;

// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh).

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
