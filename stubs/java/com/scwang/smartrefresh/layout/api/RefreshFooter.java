package com.scwang.smartrefresh.layout.api;

// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): a pull-up (load more) footer.

public interface RefreshFooter extends RefreshInternal {
}
