/*
 * Sends a phone login request through the inherited BasePresenter pipeline and reports the outcome
 * to an ILoginViewer. On an error response, the response message goes to onFail. On success, the
 * response content is cast to LoginBean and passed to onSuccessLogin.
 */
package com.dradera.elisa.view.login.presenter;

import com.dradera.elisa.net.base.BasePresenter;
import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.BaseResponse;
import com.dradera.elisa.net.base.OnRequestListener;
import com.dradera.elisa.view.login.bean.LoginBean;
import com.dradera.elisa.view.login.request.LoginRequest;
import com.dradera.elisa.view.login.viewer.ILoginViewer;

public class LoginPresenter extends BasePresenter {
    private static LoginPresenter mInstance;

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static LoginPresenter getInstance() {
        if (mInstance == null) {
            mInstance = new LoginPresenter();
        }
        return mInstance;
    }

    /**
     * 电话登录
     */
    public void loginPhone(String name, String pass, ILoginViewer viewer) {
        sendRequest(new LoginRequest(name, pass), LoginBean.class, false, new OnRequestListener() {
            @Override
            public void onRequestError(BaseRequest request, BaseResponse response) {
                viewer.onFail(response.getMsg());
            }

            @Override
            public void onRequestSuccessful(BaseRequest request, BaseResponse response) {
                // The cast relies on the content matching the LoginBean.class passed to
                // sendRequest above.
                viewer.onSuccessLogin((LoginBean) response.getContent());
            }
        });
    }
}
