/*
 * Carries the search filters to the api/Login/chaxun endpoint: user uid, start time, end time,
 * sample name and project name. Each field is tagged with @FieldName, which gives its parameter
 * key.
 */
package com.dradera.elisa.view.c.request;

import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.FieldName;

public class SearchRequest extends BaseRequest {
    public SearchRequest(String uid,String stime,String etime,String yangben_name,String xiangmu_name) {
        this.uid = uid;
        this.stime = stime;
        this.etime = etime;
        this.yangben_name = yangben_name;
        this.xiangmu_name = xiangmu_name;
    }

    @FieldName("uid")
    String uid;
    @FieldName("stime")
    String stime;
    @FieldName("etime")
    String etime;
    @FieldName("yangben_name")
    String yangben_name;
    @FieldName("xiangmu_name")
    String xiangmu_name;

    @Override
    public String getUrl() {
        return "api/Login/chaxun";
    }
}
