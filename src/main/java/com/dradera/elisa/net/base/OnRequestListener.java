package com.dradera.elisa.net.base;

/**
 * Comment: 网络请求监听事件
 */
public interface OnRequestListener {
    /**
     * 请求成功的回调
     * @param request 请求参数
     * @param response 请求返回等
     */
    void onRequestSuccessful(BaseRequest request, BaseResponse response);

    /**
     * 请求失败的回调
     * @param request 请求参数
     * @param response 请求返回等
     */
    void onRequestError(BaseRequest request, BaseResponse response);
}
