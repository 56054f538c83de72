package com.scwang.smartrefresh.layout.constant;

// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): the states of the layout.

public enum RefreshState {
    None,
    PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish,
    PullUpToLoad, ReleaseToLoad, Loading, LoadFinish
}
