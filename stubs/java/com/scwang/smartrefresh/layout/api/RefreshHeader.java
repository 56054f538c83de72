package com.scwang.smartrefresh.layout.api;

// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): a pull-down header.

public interface RefreshHeader extends RefreshInternal {
}
