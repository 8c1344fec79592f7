/*
 * Callbacks a view implements to get read data rows, a delete notice or a failure message.
 */
package com.dradera.elisa.view.a.viewer;

import com.dradera.elisa.view.a.bean.ReadDataBean;

import java.util.List;

public interface IReadDataViewer {
    void onSuccessReadData(List<ReadDataBean> mList);
    void onDelete();
    void onFail(String msg);
}
