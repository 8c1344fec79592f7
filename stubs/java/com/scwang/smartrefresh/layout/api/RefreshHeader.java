// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): a refresh header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
