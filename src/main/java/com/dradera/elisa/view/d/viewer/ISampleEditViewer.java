/*
 * Callbacks for sample editing: one failure path, plus separate success messages for delete and
 * save.
 */
package com.dradera.elisa.view.d.viewer;

public interface ISampleEditViewer {
    void onFail(String error);
    void onSuccessDelete(String message);
    void onSuccessSave(String message);
}
