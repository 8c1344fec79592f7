/*
 * Shows the installed version name and asks the presenter for an update link, passing the current
 * version code. The link arrives through a callback and is stored in versionPath, which the update
 * button's click handler reads later. Until the link has arrived, or if the request failed, the
 * button only shows a toast. Otherwise it asks for confirmation and opens the link, without its
 * query string, in whatever app handles the URI.
 */
package com.dradera.elisa.view.d.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.customer.download.DownloadCircleDialog;
import com.dradera.elisa.utils.Utils;
import com.dradera.elisa.utils.dialogs.DialogConfirmUtil;
import com.dradera.elisa.view.d.presenter.DPresenter;
import com.dradera.elisa.view.login.viewer.IPublicViewer;

public class VersionActivity extends BaseActivity {

    private TextView version_code;
    private ImageView imageView;
    /**
     * Empty until myVersion succeeds; the update button checks for empty.
     */
    private String versionPath = "";
    private DownloadCircleDialog dialog;
    private RxPermissions rxPermissions;
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;

    @Override
    public int initLayout() {
        return R.layout.activity_version;
    }

    @Override
    public void initView() {
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvTitle.setText(getString(R.string.version_s));
        tvLeft.setOnClickListener(clicks);
        version_code = findViewById(R.id.version_code);
        String version_name = Utils.getAppVersionName(this);
        // The version name is prefixed with "v", so "1.2.0" is shown as "v1.2.0".
        version_code.setText("v" + version_name);
        imageView = findViewById(R.id.version_bt);
        imageView.setOnClickListener(clicks);
        // The version code is sent as text. A successful answer is taken as the download link; a
        // failure leaves versionPath empty.
        DPresenter.getInstance().myVersion(Utils.getAppVersionCode(this) + "", new IPublicViewer() {
            @Override
            public void onSuccess(String mData) {
                versionPath = mData;
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * This is a field initializer, so it runs while the object is constructed, before initView
     * attaches it to views, even though it is written after initView.
     */
    private View.OnClickListener clicks = v -> {
        int i = v.getId();
        if (i == R.id.tv_left) {
            finish();
        } else if (i == R.id.version_bt) {
            // An empty path covers both "no answer yet" and a failed request.
            if (TextUtils.isEmpty(versionPath)) {
                showToast(getString(R.string.version_2));
                return;
            }
            DialogConfirmUtil.showConfirmDefault(this, getString(R.string.version_3), getString(R.string.version_4), new DialogConfirmUtil.OnConfirmCallback() {
                @Override
                public void onSuccess(String result) {
                    // strip the query part of the download link, if any
                    int queryIndex = versionPath.indexOf("?");
                    // Everything from the first "?" is cut off, so "a/b.apk?t=1" becomes
                    // "a/b.apk"; a link without "?" is used as it is.
                    Uri uri = Uri.parse(queryIndex >= 0 ? versionPath.substring(0, queryIndex) : versionPath);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // If no installed app can handle the URI, nothing is started, which avoids an
                    // ActivityNotFoundException.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }

                @Override
                public void onFail(String msg) {

                }
            });
        }
    };
}
