/*
 * Carries a user edit to user_upd: the pid and buid ids together with the new name and pass, all
 * set once in the constructor, whose bid argument fills buid.
 */
package com.dradera.elisa.view.d.request;

import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.FieldName;

public class UserEditRequest extends BaseRequest {

    @FieldName("pid")
    String pid ; // 被修改者的id
    @FieldName("buid")
    String buid;// 修改者的id
    @FieldName("name")
    String name;// 用户名
    @FieldName("pass")
    String pass;// 密码
    public UserEditRequest(String pid,String bid,String name,String pass){
        this.pid = pid;
        this.buid = bid;
        this.name = name;
        this.pass = pass;
    }
    @Override
    public String getUrl() {
        return "api/Login/user_upd";
    }
}
