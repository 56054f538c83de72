package com.scwang.smartrefresh.layout.api;

// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): the refresh layout as handed
// to listeners and headers.

public interface RefreshLayout {
}
