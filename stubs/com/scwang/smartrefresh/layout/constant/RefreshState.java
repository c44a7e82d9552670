// Stand-in for SmartRefreshLayout 1.x, which is not served (see README, Stand-ins).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    /**
     * The library enum also has load, cancel and two-level states.
     */
    None, PullDownToRefresh, ReleaseToRefresh, RefreshReleased, Refreshing, RefreshFinish
}
