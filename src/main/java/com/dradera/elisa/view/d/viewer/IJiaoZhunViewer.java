/*
 * Callback contract that receives either an error text or, on success, a DbResponce.
 */
package com.dradera.elisa.view.d.viewer;

import com.dradera.elisa.view.d.bean.DbResponce;

public interface IJiaoZhunViewer {
    void onFail(String error);
    void onSuccessDbData(DbResponce dbResponce);
}
