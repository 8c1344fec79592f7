// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): the layout a creator styles.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout setPrimaryColorsId(int... primaryColorIds);
}
