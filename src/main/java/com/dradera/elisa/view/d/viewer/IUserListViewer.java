/*
 * Callback contract that delivers either an error text or, on success, the list of UserListBean
 * entries.
 */
package com.dradera.elisa.view.d.viewer;

import com.dradera.elisa.view.d.bean.UserListBean;

import java.util.List;

public interface IUserListViewer {
    void onFail(String error);
    void onSuccessUserList(List<UserListBean> data);
}
