/*
 * Callback contract that receives either an error text or, on success, a FactorySetBean.
 */
package com.dradera.elisa.view.d.viewer;

import com.dradera.elisa.view.d.bean.FactorySetBean;

public interface IFactorySetViewer {
    void onFail(String error);
    void onSuccessFactorySet(FactorySetBean factorySetBean);
}
