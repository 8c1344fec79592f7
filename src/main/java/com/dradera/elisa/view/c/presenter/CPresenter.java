/*
 * Sends two query requests for the current user and passes the results back to viewer callbacks
 * supplied by the caller. getXiangMu fetches the project list. searchData fetches records filtered
 * by a time range, a sample name and a project name. In both calls, sendRequest receives a bean
 * class, and the success callback casts the response content to a list of that class. On failure,
 * the response message goes to the viewer's onFail.
 */
package com.dradera.elisa.view.c.presenter;

import com.dradera.elisa.ElisaApplication;
import com.dradera.elisa.net.base.BasePresenter;
import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.BaseResponse;
import com.dradera.elisa.net.base.OnRequestListener;
import com.dradera.elisa.view.c.bean.SearchDataBean;
import com.dradera.elisa.view.c.bean.XiangMuDataBean;
import com.dradera.elisa.view.c.request.SearchRequest;
import com.dradera.elisa.view.c.request.XiangMuRequest;
import com.dradera.elisa.view.c.viewer.ISearchViewer;
import com.dradera.elisa.view.c.viewer.IXiangMuViewer;

import java.util.List;

public class CPresenter extends BasePresenter {

    private static CPresenter mInstance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static CPresenter getInstance() {
        if (mInstance == null) {
            mInstance = new CPresenter();
        }
        return mInstance;
    }
    public void getXiangMu(IXiangMuViewer viewer){
        // The uid comes from the application singleton. XiangMuDataBean.class is the item type the
        // success callback expects in the response content.
        sendRequest(new XiangMuRequest(ElisaApplication.getInstance().getUid()), XiangMuDataBean.class, true, new OnRequestListener() {
            @Override
            public void onRequestError(BaseRequest request, BaseResponse response) {
                viewer.onFail(response.getMsg());
            }

            @Override
            public void onRequestSuccessful(BaseRequest request, BaseResponse response) {
                // This cast is unchecked at item level, so the content must already be a list of
                // the bean class passed to sendRequest.
                List<XiangMuDataBean> dataBeans = (List<XiangMuDataBean>) response.getContent();
                viewer.onSuccessXiangMu(dataBeans);
            }
        });
    }
    /**
     * The four filter values go into SearchRequest exactly as given. Results arrive as a
     * SearchDataBean list.
     */
    public void searchData(String stime,String etime,String yangben_name,String xiangmu_name,ISearchViewer viewer){
        sendRequest(new SearchRequest(ElisaApplication.getInstance().getUid(),stime,etime,yangben_name,xiangmu_name),
                SearchDataBean.class, true, new OnRequestListener() {
            @Override
            public void onRequestError(BaseRequest request, BaseResponse response) {
                viewer.onFail(response.getMsg());
            }

            @Override
            public void onRequestSuccessful(BaseRequest request, BaseResponse response) {
                List<SearchDataBean> dataBeans = (List<SearchDataBean>) response.getContent();
                viewer.onSuccessSearch(dataBeans);
            }
        });
    }
}
