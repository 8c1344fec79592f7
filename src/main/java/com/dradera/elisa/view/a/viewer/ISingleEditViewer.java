package com.dradera.elisa.view.a.viewer;

import com.dradera.elisa.view.d.bean.DbResponce;

/**
 * Callbacks for a single-edit view, receiving database data together with the batch it was
 * fetched for.
 */
public interface ISingleEditViewer {
    void onSuccessDbData(String batch, DbResponce responce);
    void onFail(String msg);
}
