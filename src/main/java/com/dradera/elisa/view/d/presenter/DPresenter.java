/*
 * Sends this module's user, calibration and version requests and routes each outcome to a viewer
 * callback. Every method builds a request object, passes it with the expected content class to the
 * inherited sendRequest, and supplies a listener whose error branch forwards the response message
 * to viewer.onFail while the success branch casts getContent() to that same class. getInstance
 * creates one shared presenter on first use; the class keeps no other state, so the methods can be
 * called in any order.
 */
package com.dradera.elisa.view.d.presenter;

import com.dradera.elisa.ElisaApplication;
import com.dradera.elisa.net.base.BasePresenter;
import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.BaseResponse;
import com.dradera.elisa.net.base.OnRequestListener;
import com.dradera.elisa.view.d.bean.DbData;
import com.dradera.elisa.view.d.bean.DbResponce;
import com.dradera.elisa.view.d.bean.SyncData;
import com.dradera.elisa.view.d.bean.UserListBean;
import com.dradera.elisa.view.d.request.DeleteMaintainRequest;
import com.dradera.elisa.view.d.request.DingBiaoCunZaiRequest;
import com.dradera.elisa.view.d.request.DingBiaoRequest;
import com.dradera.elisa.view.d.request.GetDingBiaoRequest;
import com.dradera.elisa.view.d.request.GetSyncDataRequest;
import com.dradera.elisa.view.d.request.UserDeleteRequest;
import com.dradera.elisa.view.d.request.UserEditRequest;
import com.dradera.elisa.view.d.request.UserListRequest;
import com.dradera.elisa.view.d.request.UserSaveRequest;
import com.dradera.elisa.view.d.request.VersionRequest;
import com.dradera.elisa.view.d.viewer.IDingBiaoViewer;
import com.dradera.elisa.view.d.viewer.IJiaoZhunViewer;
import com.dradera.elisa.view.d.viewer.ISyncDataViewer;
import com.dradera.elisa.view.d.viewer.IUserEditViewer;
import com.dradera.elisa.view.d.viewer.IUserListViewer;
import com.dradera.elisa.view.login.viewer.IPublicViewer;

import java.util.List;

public class DPresenter extends BasePresenter {

    private static DPresenter mInstance;

    public static DPresenter getInstance() {
        // Created on the first call and reused afterwards; nothing here resets it.
        if (mInstance == null) {
            mInstance = new DPresenter();
        }
        return mInstance;
    }

    public void getUserList(final IUserListViewer viewer) {
        // Lists users for the uid stored in ElisaApplication; this is the only request here sent
        // with true as the third sendRequest argument.
        UserListRequest userListRequest = new UserListRequest(ElisaApplication.getInstance().getUid());
        sendRequest(userListRequest, UserListBean.class, true, new OnRequestListener() {
            @Override
            public void onRequestError(BaseRequest baseRequest, BaseResponse baseResponse) {
                viewer.onFail(baseResponse.getMsg());
            }

            @Override
            public void onRequestSuccessful(BaseRequest baseRequest, BaseResponse baseResponse) {
                // The content is cast to a raw List, so element types are not checked at this
                // point.
                viewer.onSuccessUserList((List) baseResponse.getContent());
            }
        });
    }

    public void editUserSave(String pid, String buid, String name, String pass, final IUserEditViewer viewer) {
        UserEditRequest userEditRequest = new UserEditRequest(pid, buid, name, pass);
        sendRequest(userEditRequest, String.class, false, new OnRequestListener() {
            @Override
            public void onRequestError(BaseRequest baseRequest, BaseResponse baseResponse) {
                viewer.onFail(baseResponse.getMsg());
            }

            @Override
            public void onRequestSuccessful(BaseRequest baseRequest, BaseResponse baseResponse) {
                // Success goes to onSuccessUserEdit, the same callback used by addUserSave and
                // deleteUser, so the viewer cannot tell the three apart from the callback alone.
                viewer.onSuccessUserEdit((String) baseResponse.getContent());
            }
        });
    }

    public void addUserSave(String pid, String name, String pass, final IUserEditViewer viewer) {
        // Takes pid, name and password but no buid, unlike editUserSave.
        UserSaveRequest userSaveRequest = new UserSaveRequest(pid, name, pass);
        sendRequest(userSaveRequest, String.class, false, new OnRequestListener() {
            @Override
            public void onRequestError(BaseRequest baseRequest, BaseResponse baseResponse) {
                viewer.onFail(baseResponse.getMsg());
            }

            @Override
            public void onRequestSuccessful(BaseRequest baseRequest, BaseResponse baseResponse) {
                viewer.onSuccessUserEdit((String) baseResponse.getContent());
            }
        });
    }

    public void deleteUser(String buid, final IUserEditViewer viewer) {
        // The deletion also sends the current user's uid from ElisaApplication along with the
        // target buid.
        UserDeleteRequest userDeleteRequest = new UserDeleteRequest(ElisaApplication.getInstance().getUid(), buid);
        sendRequest(userDeleteRequest, String.class, false, new OnRequestListener() {
            @Override
            public void onRequestError(BaseRequest baseRequest, BaseResponse baseResponse) {
                viewer.onFail(baseResponse.getMsg());
            }

            @Override
            public void onRequestSuccessful(BaseRequest baseRequest, BaseResponse baseResponse) {
                viewer.onSuccessUserEdit((String) baseResponse.getContent());
            }
        });
    }

    public void isDingBiao(String name, String batch, final IDingBiaoViewer viewer) {
        // Sends name and batch and passes the returned string to onSuccessIsDingBiao as is,
        // without interpreting it here.
        DingBiaoCunZaiRequest dingBiaoCunZaiRequest = new DingBiaoCunZaiRequest(name, batch);
        sendRequest(dingBiaoCunZaiRequest, String.class, false, new OnRequestListener() {
            @Override
            public void onRequestError(BaseRequest baseRequest, BaseResponse baseResponse) {
                viewer.onFail(baseResponse.getMsg());
            }

            @Override
            public void onRequestSuccessful(BaseRequest baseRequest, BaseResponse baseResponse) {
                viewer.onSuccessIsDingBiao((String) baseResponse.getContent());
            }
        });
    }

    // 保存标定数据
    public void dingBiao(DbData dbData, final IPublicViewer viewer) {
        // Takes the DbData as filled by the caller; nothing here validates its fields before
        // sending.
        DingBiaoRequest dingBiaoRequest = new DingBiaoRequest(dbData);
        sendRequest(dingBiaoRequest, String.class, false, new OnRequestListener() {
            @Override
            public void onRequestError(BaseRequest baseRequest, BaseResponse baseResponse) {
                viewer.onFail(baseResponse.getMsg());
            }

            @Override
            public void onRequestSuccessful(BaseRequest baseRequest, BaseResponse baseResponse) {
                viewer.onSuccess((String) baseResponse.getContent());
            }
        });
    }

    // 根据批号获取标定数据
    public void getDingBiao(String batch, final IJiaoZhunViewer viewer) {
        GetDingBiaoRequest getDingBiaoRequest = new GetDingBiaoRequest(batch);
        // The response is decoded as a single DbResponce; the viewer receives it unconverted and
        // can call toDbData itself.
        sendRequest(getDingBiaoRequest, DbResponce.class, false, new OnRequestListener() {
            @Override
            public void onRequestError(BaseRequest baseRequest, BaseResponse baseResponse) {
                viewer.onFail(baseResponse.getMsg());
            }

            @Override
            public void onRequestSuccessful(BaseRequest baseRequest, BaseResponse baseResponse) {
                // A successful reply without content is treated as a failure and reported with an
                // empty message, so onSuccessDbData never receives null.
                if (baseResponse.getContent() == null) {
                    viewer.onFail("");
                } else {
                    viewer.onSuccessDbData((DbResponce) baseResponse.getContent());
                }
            }
        });
    }

    // 删除标定数据
    public void deleteMaintain(String type, final IPublicViewer viewer) {
        // Sends the current uid from ElisaApplication together with the type to delete.
        DeleteMaintainRequest deleteMaintainRequest = new DeleteMaintainRequest(ElisaApplication.getInstance().getUid(), type);
        sendRequest(deleteMaintainRequest, String.class, false, new OnRequestListener() {
            @Override
            public void onRequestError(BaseRequest baseRequest, BaseResponse baseResponse) {
                viewer.onFail(baseResponse.getMsg());
            }

            @Override
            public void onRequestSuccessful(BaseRequest baseRequest, BaseResponse baseResponse) {
                viewer.onSuccess((String) baseResponse.getContent());
            }
        });
    }

    /**
     * 检查是否有最新版本
     *
     * @param version
     * @param viewer
     */
    public void myVersion(String version,final IPublicViewer viewer) {
        // The returned string goes to onSuccess unchanged; deciding whether it means a newer
        // version is left to the viewer.
        VersionRequest versionRequest = new VersionRequest(version);
        // Sent with String.class, so the content is expected to be plain text.
        sendRequest(versionRequest, String.class, false, new OnRequestListener() {
            @Override
            public void onRequestError(BaseRequest baseRequest, BaseResponse baseResponse) {
                viewer.onFail(baseResponse.getMsg());
            }

            @Override
            public void onRequestSuccessful(BaseRequest baseRequest, BaseResponse baseResponse) {
                viewer.onSuccess((String) baseResponse.getContent());
            }
        });
    }

    // 获取所有标定同步数据
    public void getSyncData(final ISyncDataViewer viewer) {
        // Built with no arguments; the request object carries a time field that is read back on
        // success.
        GetSyncDataRequest getSyncDataRequest = new GetSyncDataRequest();
        sendRequest(getSyncDataRequest, SyncData.class, false, new OnRequestListener() {
            @Override
            public void onRequestError(BaseRequest baseRequest, BaseResponse baseResponse) {
                viewer.onFail(baseResponse.getMsg());
            }

            @Override
            public void onRequestSuccessful(BaseRequest baseRequest, BaseResponse baseResponse) {
                // The time given to onSyceData comes from the request object, not from the
                // now_time field of the returned SyncData.
                GetSyncDataRequest request = (GetSyncDataRequest) baseRequest;
                viewer.onSyceData(request.time, (SyncData) baseResponse.getContent());
            }
        });
    }

}
