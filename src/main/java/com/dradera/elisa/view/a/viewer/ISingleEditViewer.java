package com.dradera.elisa.view.a.viewer;

import com.dradera.elisa.view.d.bean.DbResponce;

/**
 * Callbacks for a single-edit view, receiving database data together with a button label.
 */
public interface ISingleEditViewer {
    void onSuccessDbData(String btn_text, DbResponce responce);
    void onFail(String msg);
}
