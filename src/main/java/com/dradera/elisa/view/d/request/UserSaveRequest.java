/*
 * Adds a user through user_add, carrying pid, name and pass exactly as they are passed to the
 * constructor; getUrl supplies the endpoint path.
 */
package com.dradera.elisa.view.d.request;

import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.FieldName;

public class UserSaveRequest extends BaseRequest {

    @FieldName("pid")
    String pid;
    @FieldName("name")
    String name;
    @FieldName("pass")
    String pass;
    public UserSaveRequest(String pid,String name,String pass){
        this.pid = pid;
        this.name = name;
        this.pass = pass;
    }
    @Override
    public String getUrl() {
        return "api/Login/user_add";
    }
}
