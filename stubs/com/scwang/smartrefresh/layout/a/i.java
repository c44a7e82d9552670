// Stand-in for SmartRefreshLayout 1.x, which is not served (see README, Stand-ins).
package com.scwang.smartrefresh.layout.a;

/**
 * The refresh layout's kernel, handed to a header when it is initialized.
 */
public interface i {
}
