/*
 * Requests user_lst for the user id given to the constructor, which is sent as its single field
 * uid.
 */
package com.dradera.elisa.view.d.request;

import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.FieldName;

public class UserListRequest extends BaseRequest {

    @FieldName("uid")
    String uid;

    public UserListRequest(String id){
        this.uid = id;
    }
    @Override
    public String getUrl() {
        return "api/Login/user_lst";
    }
}
