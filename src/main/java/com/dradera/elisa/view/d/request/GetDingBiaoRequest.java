/*
 * Requests get_data for one calibration batch number, the only field, which is set in the
 * constructor.
 */
package com.dradera.elisa.view.d.request;

import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.FieldName;

public class GetDingBiaoRequest extends BaseRequest {

    @FieldName("batch")
    String batch;//　定标批号
    public GetDingBiaoRequest(String batch){
        this.batch = batch;
    }
    @Override
    public String getUrl() {
        return "api/Login/get_data";
    }
}
