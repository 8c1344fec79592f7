/*
 * Carries the login name and password in fields tagged with FieldName keys, and supplies the
 * relative endpoint the login request is sent to.
 */
package com.dradera.elisa.view.login.request;

import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.FieldName;

/**
 * 登录请求
 */
public class LoginRequest extends BaseRequest {

    @FieldName("name")
    String name;

    @FieldName("pass")
    String pass;

    /**
     * The pwd argument is stored in the field tagged with the key "pass".
     */
    public LoginRequest(String name, String pwd) {
        this.name = name;
        this.pass = pwd;
    }

    @Override
    public String getUrl() {
        return "api/Login/sign";
    }
}
