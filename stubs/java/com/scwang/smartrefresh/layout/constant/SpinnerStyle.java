package com.scwang.smartrefresh.layout.constant;

// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): how a header moves; this
// layout only moves it with the content.

public enum SpinnerStyle {
    Translate
}
