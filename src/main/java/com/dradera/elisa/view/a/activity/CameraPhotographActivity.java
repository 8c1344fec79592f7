/*
 * Hosts a camera preview with an adjustable crop frame, and returns the captured or gallery-picked
 * images to the calling activity as a list of Uris in the "datas" extra. A shutter press calls
 * takePhoto. CameraView then delivers the picture to cameraListener, which writes it to a JPEG
 * file and, on the UI thread, adds its Uri to the shared uris list before calling doFinish. In
 * test mode doFinish keeps scheduling delayed shots through takePictureAgain until enough images
 * are collected; otherwise it returns after one. The crop rectangle reported by PhotoCropView is
 * written to SPUtils only when a captured batch completes, not on the gallery path.
 */
package com.dradera.elisa.view.a.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.FileCallback;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.dradera.elisa.R;
import com.dradera.elisa.base.BaseActivity;
import com.dradera.elisa.customer.PhotoCropView;
import com.dradera.elisa.customer.download.FileUtils;
import com.dradera.elisa.utils.ElisaUtils;
import com.dradera.elisa.utils.LogUtil;
import com.dradera.elisa.utils.MyImageEngin;
import com.dradera.elisa.utils.SPUtils;
import com.dradera.elisa.utils.dialogs.DialogLoadingUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Views and listeners are bound in initView, so every click handler and camera callback relies on
 * it having run first.
 */
public class CameraPhotographActivity extends BaseActivity {
    private CameraView cvCamera;
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvPhoto;
    private ImageView ivFlash;
    private TextView get_data_tv;
    /**
     * The camera's flash mode is only set when the flash button is tapped; initView uses this flag
     * just to choose the starting icon.
     */
    private boolean flashOn = true;
    private PhotoCropView photoCropView;
    /**
     * The latest crop frame in view coordinates, overwritten on each PhotoCropView location
     * callback and read by doFinish.
     */
    private int startX,startY,cutWidth,cutHeight;
    /**
     * getImgCode becomes the request code, so the caller receives the "datas" list in its own
     * onActivityResult under that code.
     */
    public static void startGoto(Activity activity, boolean isForTest,int getImgCode) {
        Intent intent = new Intent(activity, CameraPhotographActivity.class);
        intent.putExtra("is_for_test", isForTest);
        activity.startActivityForResult(intent, getImgCode);
    }

    private View.OnClickListener clicks = (v) -> {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_photo:
                Set<MimeType> mimeTypes = new HashSet<>();
                mimeTypes.add(MimeType.JPEG);
                mimeTypes.add(MimeType.PNG);
                // Opens a picker limited to one JPEG or PNG image with in-picker capture turned
                // off; its result comes back through onActivityResult with request code 1001.
                Matisse.from(this)
                        .choose(mimeTypes)
                        .capture(false)
                        .captureStrategy(new CaptureStrategy(true, "com.diandong.opencvdemo.fileprovider"))
                        .countable(true)
                        .maxSelectable(1)
                        .thumbnailScale(0.85f)
                        .theme(R.style.Matisse_Zhihu)
                        .imageEngine(new MyImageEngin())
                        .forResult(1001);
                break;
            case R.id.iv_flash:
                if (cvCamera == null) {
                    return;
                }
                // The flag is flipped first and the camera is then given the new value, e.g. true
                // becomes false and Flash.OFF is applied.
                if (flashOn) {
                    flashOn = false;
                    ivFlash.setImageResource(R.drawable.on);
                } else {
                    flashOn = true;
                    ivFlash.setImageResource(R.drawable.off);
                }
                cvCamera.setFlash(flashOn ? Flash.ON : Flash.OFF);
                break;
            case R.id.get_data_tv:
                LogUtil.iYx("按钮拍照！");
                // In test mode a loading dialog stays up for the whole batch; doFinish hides it
                // once the last picture arrives.
                if (this.isForTest) {
                    DialogLoadingUtil.showLoading(this);
                    Handler handler1 = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (isDestroyed()) {
                                return;
                            }
                            takePhoto();
                        }
                    };
                    // The delay (cardWidth) and the interval (cardSpacing) are in seconds, converted here to milliseconds; a
                    // delay of 2 waits 2000 ms before the shot.
                    handler1.sendEmptyMessageDelayed(0, ElisaUtils.getInstance().cardWidth * 1000);
                } else {
                    takePhoto();
                }
                break;
        }
    };
    // 拍照或相册返回的图片
    private ArrayList<Uri> uris;
    /**
     * Read from the launching intent in initView; selects single-shot or timed batch capture.
     */
    private boolean isForTest;

    @Override
    public int initLayout() {
        return R.layout.activity_photograph;
    }

    @Override
    public void initView() {
        uris = new ArrayList<>();
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvTitle.setText(getString(R.string.factory_set6));
        tvLeft.setOnClickListener(clicks);
        tvRight.setOnClickListener(clicks);
        tvRight.setEnabled(false);
        ivFlash = findViewById(R.id.iv_flash);
        get_data_tv = findViewById(R.id.get_data_tv);
        tvPhoto = findViewById(R.id.tv_photo);
        tvPhoto.setOnClickListener(clicks);
        ivFlash.setOnClickListener(clicks);
        get_data_tv.setOnClickListener(clicks);
        if (flashOn) {
            ivFlash.setImageResource(R.drawable.off);
        } else {
            ivFlash.setImageResource(R.drawable.on);
        }
        photoCropView = findViewById(R.id.photo_crop_photocrop);
        //将选择区域返回结果坐标及宽高
        photoCropView.setOnLocationListener((x, y, width, height) -> {
            startX = x;
            startY = y;
            cutWidth = width;
            cutHeight = height;
        });
        isForTest = getIntent().getBooleanExtra("is_for_test", false);


        cvCamera = findViewById(R.id.cv_camera);
        // Binding to the activity lifecycle lets CameraView open and close the camera as the
        // activity resumes and pauses.
        cvCamera.setLifecycleOwner(this);
        cvCamera.addCameraListener(cameraListener);
    }

    CameraListener cameraListener = new CameraListener() {
        @Override
        public void onPictureTaken(PictureResult result) {
            super.onPictureTaken(result);
            // Each picture gets a file name from the current millisecond time, placed in the
            // directory that FileUtils.mFile returns.
            String filePath = FileUtils.mFile();
            String fileName = System.currentTimeMillis() + ".jpg";
            File f = new File(filePath, fileName);
            result.toFile(f, new FileCallback() {
                @Override
                public void onFileReady(File file) {
                    // The uris list and the finish logic are touched only on the UI thread, so the
                    // handling after the file write is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uris.add(fileToUri(file));
                            doFinish();
                        }
                    });
                }
            });
        }

        @Override
        public void onCameraOpened(CameraOptions options) {
            super.onCameraOpened(options);
            // The setting is used only when it splits into exactly eight comma-separated fields;
            // the eighth field is the exposure correction, so a last field of "0.5" applies 0.5.
            // An empty setting splits into one field and is skipped, and a non-numeric eighth
            // field is caught, leaving exposure unchanged.
            String multi_card = SPUtils.getString("multi_card", "");
            String[] split = multi_card.split(",");
            if (split.length == 8) {
                try {
                    float exposureCorrection = Float.valueOf(split[7]);
                    cvCamera.setExposureCorrection(exposureCorrection);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }

        }
    };

    private void doFinish() {
        // In test mode the batch ends once uris reaches the photo count (cardMode); each capture is
        // appended before this check, so with a count of 5 the result returns after 5 pictures.
        // Outside test mode the first picture finishes the activity.
        if (isForTest && uris.size() < ElisaUtils.getInstance().cardMode) {
            takePictureAgain();
        } else {
            DialogLoadingUtil.hidn();

            // Saved only on this capture path, under the keys startX, startY, area_width and
            // area_height.
            SPUtils.put("startX",startX);
            SPUtils.put("startY",startY);
            SPUtils.put("area_width",cutWidth);
            SPUtils.put("area_height",cutHeight);

            Intent intent = new Intent();
            intent.putExtra("datas", uris);
            // Callers read the captured images from the "datas" extra as a list of file Uris.
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    private void takePictureAgain() {
        // Each extra shot waits cardSpacing seconds, so a spacing of 3 gives 3000 ms between
        // pictures. The destroyed and null checks stop a queued shot from firing after the user
        // has left.
        Handler handler1 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isDestroyed() || cvCamera == null) {
                    return;
                }
                takePhoto();
            }
        };
        handler1.sendEmptyMessageDelayed(0, ElisaUtils.getInstance().cardSpacing * 1000);
    }

    public void takePhoto() {
        if (cvCamera == null) {
            return;
        }
        // The capture result arrives asynchronously in cameraListener.onPictureTaken, which drives
        // the next step.
        cvCamera.takePicture();
    }

    public Uri fileToUri(File file) {
        return Uri.fromFile(file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The picker result replaces any earlier captures. If it is null or empty, the
            // activity stays open with no result set.
            uris = (ArrayList<Uri>) Matisse.obtainResult(data);
            if (uris != null && uris.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("datas", uris);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera resources held by CameraView once the activity is torn down.
        if (cvCamera != null) {
            cvCamera.destroy();
        }
    }
}
