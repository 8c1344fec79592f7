/*
 * Callback contract that delivers either an error text or, on success, a list of SampleItemBean
 * results.
 */
package com.dradera.elisa.view.d.viewer;

import com.dradera.elisa.view.d.bean.SampleItemBean;

import java.util.List;

public interface ISampleViewer {
    void onFail(String error);
    void onSuccessSample(List<SampleItemBean> data);
}
