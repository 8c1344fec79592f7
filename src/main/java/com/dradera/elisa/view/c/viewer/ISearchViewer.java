/*
 * Callbacks through which CPresenter.searchData delivers search results or a failure message.
 */
package com.dradera.elisa.view.c.viewer;

import com.dradera.elisa.view.c.bean.SearchDataBean;

import java.util.List;

public interface ISearchViewer {
    void onSuccessSearch(List<SearchDataBean> dataBeans);
    void onFail(String msg);
}
