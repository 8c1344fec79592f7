/*
 * Sends several network calls and routes each reply to a viewer callback, using one shared
 * instance that the first getInstance call creates. Each method builds a request and passes it to
 * BasePresenter.sendRequest with the expected response class and a flag. It then forwards
 * response.getMsg() to viewer.onFail, or passes the cast content to the matching success callback.
 * All methods except getDingBiao read the uid from ElisaApplication at call time.
 */
package com.dradera.elisa.view.a.presenter;

import com.dradera.elisa.ElisaApplication;
import com.dradera.elisa.net.base.BasePresenter;
import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.BaseResponse;
import com.dradera.elisa.net.base.OnRequestListener;
import com.dradera.elisa.view.a.bean.ReadDataBean;
import com.dradera.elisa.view.a.request.DaoChuRequest;
import com.dradera.elisa.view.a.request.DeleteDataRequest;
import com.dradera.elisa.view.a.request.ReadDataRequest;
import com.dradera.elisa.view.a.request.SaveCeShiRequest;
import com.dradera.elisa.view.a.viewer.IReadDataViewer;
import com.dradera.elisa.view.a.viewer.ISingleEditViewer;
import com.dradera.elisa.view.d.bean.DbResponce;
import com.dradera.elisa.view.d.request.GetDingBiaoRequest;
import com.dradera.elisa.view.login.viewer.IPublicViewer;

import java.util.List;

public class APresenter extends BasePresenter {
    private static APresenter mInstance;

    public static APresenter getInstance() {
        if (mInstance == null) mInstance = new APresenter();
        return mInstance;
    }

    /**
     * Passes the requested batch to onSuccessDbData alongside the DbResponce, so a viewer that
     * asks for several batches can match each reply.
     */
    public void getDingBiao(final String batch, final ISingleEditViewer viewer) {
        sendRequest(new GetDingBiaoRequest(batch), DbResponce.class, false, new OnRequestListener() {
            @Override
            public void onRequestError(BaseRequest request, BaseResponse response) {
                viewer.onFail(response.getMsg());
            }

            @Override
            public void onRequestSuccessful(BaseRequest request, BaseResponse response) {
                // A successful reply with null content is treated as a failure and reported with
                // an empty message.
                if (null == response.getContent()) viewer.onFail("");
                else
                    viewer.onSuccessDbData(batch, (DbResponce) response.getContent());
            }
        });
    }

    public void saveCeShi(String content, String shuju_image, final IPublicViewer viewer) {
        // content and shuju_image are sent as given with the current uid. The reply content is
        // expected to be a String and is cast without checking.
        sendRequest(new SaveCeShiRequest(ElisaApplication.getInstance().getUid(), content, shuju_image), String.class, false, new OnRequestListener() {
            @Override
            public void onRequestError(BaseRequest request, BaseResponse response) {
                viewer.onFail(response.getMsg());
            }

            @Override
            public void onRequestSuccessful(BaseRequest request, BaseResponse response) {
                viewer.onSuccess((String) response.getContent());
            }
        });
    }

    public void getResultData(String ids, final IReadDataViewer viewer) {
        // Unlike the String-typed calls, this one passes true as the third sendRequest argument
        // and casts the content to List<ReadDataBean>, an unchecked cast that relies on
        // sendRequest returning a list here.
        sendRequest(new ReadDataRequest(ElisaApplication.getInstance().getUid(), ids), ReadDataBean.class, true, new OnRequestListener() {
            @Override
            public void onRequestError(BaseRequest request, BaseResponse response) {
                viewer.onFail(response.getMsg());
            }

            @Override
            public void onRequestSuccessful(BaseRequest request, BaseResponse response) {
                viewer.onSuccessReadData((List<ReadDataBean>) response.getContent());
            }
        });
    }

    public void deleteResultData(String ids, final IReadDataViewer viewer) {
        sendRequest(new DeleteDataRequest(ElisaApplication.getInstance().getUid(), ids), ReadDataBean.class, true, new OnRequestListener() {
            @Override
            public void onRequestError(BaseRequest request, BaseResponse response) {
                viewer.onFail(response.getMsg());
            }

            @Override
            public void onRequestSuccessful(BaseRequest request, BaseResponse response) {
                // The reply content is ignored, so the viewer only learns that the delete
                // succeeded.
                viewer.onDelete();
            }
        });
    }

    /**
     * Overloads getResultData but calls a different endpoint through DaoChuRequest. Which overload
     * runs is chosen at compile time by the viewer's static type, IPublicViewer here versus
     * IReadDataViewer above.
     */
    public void getResultData(String ids, final IPublicViewer viewer) {
        sendRequest(new DaoChuRequest(ElisaApplication.getInstance().getUid(), ids), String.class, false, new OnRequestListener() {
            @Override
            public void onRequestError(BaseRequest request, BaseResponse response) {
                viewer.onFail(response.getMsg());
            }

            @Override
            public void onRequestSuccessful(BaseRequest request, BaseResponse response) {
                viewer.onSuccess((String) response.getContent());
            }
        });
    }
}
