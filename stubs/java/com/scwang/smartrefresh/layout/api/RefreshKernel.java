package com.scwang.smartrefresh.layout.api;

// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): the layout side handed to a
// header or footer when it is added.

public interface RefreshKernel {
}
