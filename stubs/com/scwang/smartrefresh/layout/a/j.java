// Stand-in for SmartRefreshLayout 1.x, which is not served (see README, Stand-ins).
package com.scwang.smartrefresh.layout.a;

/**
 * The refresh layout, handed to a header with its events.
 */
public interface j {
}
