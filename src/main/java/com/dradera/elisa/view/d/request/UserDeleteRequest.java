/*
 * Sends a user deletion to user_del, with the current user's id as uid and the id to be removed as
 * buid.
 */
package com.dradera.elisa.view.d.request;

import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.FieldName;

public class UserDeleteRequest extends BaseRequest {

    @FieldName("uid")
    String uid; //当前用户id
    @FieldName("buid")
    String buid;// 被删除的id

    public UserDeleteRequest(String id,String bid){
        this.uid = id;
        this.buid = bid;
    }
    @Override
    public String getUrl() {
        return "api/Login/user_del";
    }
}
