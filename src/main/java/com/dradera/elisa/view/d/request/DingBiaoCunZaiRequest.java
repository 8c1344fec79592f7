/*
 * Sends a calibration name and batch number, both given to the constructor, to the
 * is_dingbiao_name endpoint that getUrl returns.
 */
package com.dradera.elisa.view.d.request;

import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.FieldName;

public class DingBiaoCunZaiRequest extends BaseRequest {

    @FieldName("name")
    String name;//定标名称
    @FieldName("batch")
    String batch;//定标批号
    public DingBiaoCunZaiRequest(String name,String batch){
        this.name = name;
        this.batch = batch;
    }
    @Override
    public String getUrl() {
        return "api/Login/is_dingbiao_name";
    }
}
