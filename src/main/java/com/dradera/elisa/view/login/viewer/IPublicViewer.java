/*
 * Generic callbacks where success delivers a string and failure delivers a message.
 */
package com.dradera.elisa.view.login.viewer;

public interface IPublicViewer {

    public void onSuccess(String str);

    void onFail(String msg);
}
