/*
 * Callback contract for user editing that reports either an error text or a success message.
 */
package com.dradera.elisa.view.d.viewer;

public interface IUserEditViewer {
    void onFail(String error);
    void onSuccessUserEdit(String message);
}
