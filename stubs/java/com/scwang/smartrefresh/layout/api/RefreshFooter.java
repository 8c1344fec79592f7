// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): a refresh footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
