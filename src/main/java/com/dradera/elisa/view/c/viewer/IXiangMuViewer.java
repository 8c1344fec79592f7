/*
 * Callbacks through which CPresenter.getXiangMu delivers the project list or a failure message.
 */
package com.dradera.elisa.view.c.viewer;

import com.dradera.elisa.view.c.bean.XiangMuDataBean;

import java.util.List;

public interface IXiangMuViewer {
    void onSuccessXiangMu(List<XiangMuDataBean> dataBeans);
    void onFail(String msg);
}
