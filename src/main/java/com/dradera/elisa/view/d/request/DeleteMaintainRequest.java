/*
 * Builds a delete request for data_del from the current user id and a type, both set once in the
 * constructor; getUrl returns the endpoint path.
 */
package com.dradera.elisa.view.d.request;

import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.FieldName;

public class DeleteMaintainRequest extends BaseRequest {

    @FieldName("uid")
    String uid; //当前用户id
    @FieldName("type")
    String type;//　类型
    public DeleteMaintainRequest(String id,String type){
        this.uid = id;
        this.type = type;
    }
    @Override
    public String getUrl() {
        return "api/Login/data_del";
    }
}
