/*
 * Callbacks receiving the parsed LoginBean on success, or a failure message.
 */
package com.dradera.elisa.view.login.viewer;

import com.dradera.elisa.view.login.bean.LoginBean;

public interface ILoginViewer {

    public void onSuccessLogin(LoginBean loginBean);

    void onFail(String msg);


}
