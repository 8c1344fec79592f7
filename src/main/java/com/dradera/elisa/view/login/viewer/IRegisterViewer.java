/*
 * Two separate success callbacks, each taking a string, plus one failure callback.
 */
package com.dradera.elisa.view.login.viewer;

public interface IRegisterViewer {

    public void onSuccessRegister1(String str);
    public void onSuccessRegister2(String str);

    void onFail(String msg);


}
