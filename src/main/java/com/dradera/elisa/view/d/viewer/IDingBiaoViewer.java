/*
 * Callback contract that reports either an error text or a success message string.
 */
package com.dradera.elisa.view.d.viewer;

public interface IDingBiaoViewer {
    void onFail(String error);
    void onSuccessIsDingBiao(String message);
}
