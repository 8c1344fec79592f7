/*
 * Callbacks reporting success with a type string, or failure with a message.
 */
package com.dradera.elisa.view.login.viewer;

public interface ICodeViewer {

    public void onSuccessCode(String type);

    void onFail(String msg);

}
