/*
 * Holds the reagent-strip settings and the image steps that turn a photo into per-strip results.
 * Photos are turned upright from their EXIF orientation and scaled to the screen. initSetting
 * parses seven comma-separated integers from SPUtils into the public fields. onCuttingOne turns
 * cardWidth and cardSpacing into square crop regions. The two toOpenCv overloads put the caller's
 * DbData into the static dbData, then feed each strip bitmap to openCv, which appends a curve,
 * fitted data and comma-joined values using the blur, window, scale and cutoff fields. saveBitmap
 * writes a bitmap as JPEG and reports the outcome with a delayed toast.
 */
package com.dradera.elisa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dradera.elisa.ElisaApplication;
import com.dradera.elisa.R;
import com.dradera.elisa.customer.ReagentStripView;
import com.dradera.elisa.customer.download.FileUtils;
import com.dradera.elisa.view.d.bean.DbData;
import com.dradera.elisa.view.d.bean.ReagentStripData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ElisaUtils {
    public int cardMode;//模式
    public int cardWidth;//卡片宽度
    public int cardSpacing;//卡片间距
    public int blurKernelSize;//中值滤波核大小
    public int windowSize;//移动窗口大小
    public int curveScale;//画曲线放大尺度
    public int cutoffValue;//判断阈值
    private static ElisaUtils instance;

    /**
     * Holds the record filled by the current toOpenCv call; openCv reads and appends to it, so it
     * is only meaningful after toOpenCv has assigned it.
     */
    private static DbData dbData;

    /**
     * Creates the shared instance lazily and re-runs initSetting on every call, so the public
     * fields reflect the latest stored "multi_card" value.
     */
    public static ElisaUtils getInstance() {
        if (instance == null)
            instance = new ElisaUtils();
        instance.initSetting();
        return instance;
    }

    /**
     * Stretches the upright image to the screen size with separate X and Y factors, so the aspect
     * ratio can change. For example, a 1000 x 2000 image on a 1080 x 1920 screen gets factors 1.08
     * and 0.96. rotateBitmapByDegree may recycle the input, so callers must use only the returned
     * bitmap.
     */
    public static Bitmap getNewBitmap(Bitmap bitmap, File path) {
        int degree = ElisaUtils.getBitmapDegree(path.getPath());

//        图片方向纠正
        LogUtil.iYx(path.getPath() + "当前图片方向" + "：" + degree);

        Bitmap newBitmap = null;

        Bitmap rotateBitmapByDegree = ElisaUtils.rotateBitmapByDegree(bitmap, degree);
        int width = rotateBitmapByDegree.getWidth();
        int height = rotateBitmapByDegree.getHeight();
//        图片宽        手机屏幕
        float scaleX = (float) ElisaApplication.getInstance().getScreenWidth() / width;
//        图片高        手机屏幕
        float scaleY = (float) ElisaApplication.getInstance().getScreenHeight() / height;

//        图片缩放比例
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);

        newBitmap = Bitmap.createBitmap(rotateBitmapByDegree, 0, 0, width, height, matrix, true);
        return newBitmap;
    }


    /**
     * 获得图片旋转的角度
     */
    public static int getBitmapDegree(String filePath) {
        // Mirrored or unknown orientations and a failed read all leave degree at 0, so the image
        // is not rotated.
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(filePath);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            LogUtil.iYx("信息：" + orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 将图片按照指定的角度进行旋转
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        Bitmap returnBm = null;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        // If createBitmap ran out of memory, the source is returned unrotated. When a new bitmap
        // was made, the source is recycled, so the caller's reference to bm becomes unusable.
        if (returnBm == null) {
            returnBm = bm;
        }
        if (bm != returnBm) {
            bm.recycle();
        }
        return returnBm;
    }

    // 初始化卡片所有配置信息
    public void initSetting() {
        // Expects seven integers in the order mode, width, spacing, blur kernel, window, curve
        // scale and cutoff. Parsing stops at the first bad or missing value, leaving that field
        // and later ones at their previous values; for example, "1,50,10" sets the first three,
        // then index 3 throws. An absent key yields "", which fails at once, so every field keeps
        // its old value (0 on first use).
        String s = SPUtils.getString("multi_card", "");
        String[] split = s.split(",");
        if (split.length > 0) {
            try {
                cardMode = Integer.parseInt(split[0]);
                cardWidth = Integer.parseInt(split[1]);
                cardSpacing = Integer.parseInt(split[2]);
                blurKernelSize = Integer.parseInt(split[3]);
                windowSize = Integer.parseInt(split[4]);
                curveScale = Integer.parseInt(split[5]);
                cutoffValue = Integer.parseInt(split[6]);
            } catch (Exception e) {
                LogUtil.iYx("---FactorySetActivity下标越界---");
            }
        }
    }

    /**
     * 从上到钜按顺序返回
     */
    public List<ReagentStripData> onCuttingOne(Bitmap bitmap) {
        // Strip width and spacing come from the factory settings held in the fields.
        int stripCount = 8;//多重扫描 8 条
        int cardWidth = this.cardWidth;// 卡片长度
        int igrspaceWidth = cardSpacing;// 卡片与卡片间距

//        4个卡片的起始 距离 因为相同所以用同样的 变量
        int cardstartX = 0;// 第一张卡片的起始位置

        int stripcardWidth = cardWidth;

//				卡片得高度
        int stripHight = 0;

        List<ReagentStripData> list = new ArrayList<>();

        // Strip i starts at i*(cardWidth+cardSpacing) and ends cardWidth later. With width 100,
        // spacing 20 and a 500-pixel bitmap, ends are 100, 220, 340 and 460, then 580 exceeds 500:
        // the toast names strip 5 and four regions are returned.
        for (int i = 0; i < stripCount; i++) {
            ReagentStripData data = new ReagentStripData();
            int iTargetStartX = cardstartX + i * (cardWidth + igrspaceWidth);

            int iTargetEndValue = cardstartX + (i + 1) * (stripcardWidth + igrspaceWidth) - igrspaceWidth;

            if (iTargetEndValue > bitmap.getWidth()) {
                String format = String.format(ElisaApplication.getInstance().getResources().getString(R.string.factory_set15), (i + 1) + "");
                ToastUtil.showToast(format);
                break;
            }
            data.iStartX = iTargetStartX;
            data.iStartY = stripHight;
            data.iWidth = cardWidth;
            // Each region is square, cardWidth on both sides, and starts at the top edge of the
            // image.
            data.iHeight = cardWidth;
            list.add(data);
        }
        return list;
    }

    /**
     * 各种算法计算
     */
    public DbData toOpenCv(ArrayList<Bitmap> imlist, DbData dbDatas) {
        // Clears lists and strings left by an earlier run on the same record, then processes the
        // bitmaps in list order.
        dbData = dbDatas;
        if (dbData.newCurve == null) {
            dbData.newCurve = new ArrayList<>();
        } else {
            dbData.newCurve.clear();
        }
        if (dbData.newData == null) {
            dbData.newData = new ArrayList<>();
        } else {
            dbData.newData.clear();
        }
        dbData.cData = "";
        dbData.tData = "";
        for (int i = 0; i < imlist.size(); i++) {
//                    循环集合
            Bitmap bitmap = imlist.get(i);
            Log.d("wyblog", "toOpenCv: " + i);
            openCv(bitmap);
        }


        // Removes the trailing comma that each openCv append leaves; for example, "-1,12.5,"
        // becomes "-1,12.5".
        if (dbData.cData.length() > 0) {
            dbData.cData = dbData.cData.substring(0, dbData.cData.length() - 1);
        }
        if (dbData.tData.length() > 0) {
            dbData.tData = dbData.tData.substring(0, dbData.tData.length() - 1);
        }
        return dbData;
    }

    /**
     * Works like the list version but always reads the view's eight strip slots; a slot returning
     * null adds nothing.
     */
    public DbData toOpenCv(ReagentStripView stripView, DbData dbDatas) {
        dbData = dbDatas;
        if (dbData.newCurve == null) {
            dbData.newCurve = new ArrayList<>();
        } else {
            dbData.newCurve.clear();
        }
        if (dbData.newData == null) {
            dbData.newData = new ArrayList<>();
        } else {
            dbData.newData.clear();
        }
        dbData.cData = "";
        dbData.tData = "";
        for (int i = 0; i < 8; i++) {
//                    循环集合
            Bitmap bitmap = stripView.getImgBitmap(i);
            Log.d("wyblog", "toOpenCv: " + i);
            openCv(bitmap);
        }

        if (dbData.cData.length() > 0) {
            dbData.cData = dbData.cData.substring(0, dbData.cData.length() - 1);
        }
        if (dbData.tData.length() > 0) {
            dbData.tData = dbData.tData.substring(0, dbData.tData.length() - 1);
        }
        return dbData;
    }

    private void openCv(Bitmap bitmap) {
        if (null != bitmap) {
            // Each strip goes through grayscale, median blur with blurKernelSize, reduction to one
            // dimension, a moving window average of windowSize, and scaling by curveScale.
            Bitmap grayBitmap = OpenCvUtils.filterImage(bitmap); // 灰度化
            LogUtil.iYx("灰度化完成");

            List<Float> intoWindowAverage = OpenCvUtils.intoWindowAverage(
                    OpenCvUtils.OneDimensional(OpenCvUtils.mediaBlurImage(grayBitmap, blurKernelSize)), windowSize); //移动窗口

            dbData.newCurve.add(OpenCvUtils.getCurveData(intoWindowAverage, curveScale)); // 线条放大

            // onLeastSquareMethod and getCT are handed dbData after the new curve has been
            // appended; moving that add would change what they receive.
            dbData.newData.add(OpenCvUtils.onLeastSquareMethod(dbData));

            float[] ct = OpenCvUtils.getCT(dbData);

            // A strip whose first value is below cutoffValue is recorded as "-1" in both strings.
            // With cutoff 30, ct[0] of 25.0 appends "-1," twice, while ct {42.0, 7.5} appends
            // "42.0," and "7.5,".
            if (ct[0] < cutoffValue) {
//                                    卡片阴性
                dbData.cData += "-1" + ",";
                dbData.tData = dbData.tData + "-1" + ",";
            } else {
                dbData.cData += ct[0] + ",";
                dbData.tData += ct[1] + ",";
            }
        }

    }


    /**
     * An empty path falls back to a millisecond-timestamp name, and an existing file of that name
     * is replaced. Success shows a toast after 1600 ms and any failure, a failed write included,
     * shows a failure toast after 100 ms.
     */
    public static void saveBitmap(Context mContext, Bitmap bitmap, String path) {
        // The file goes into the directory from FileUtils.mFile, and any non-empty path is used as
        // the base name, with ".jpg" appended.
        String dirPath = FileUtils.mFile();
        // 该照片的地址
        String fileName = System.currentTimeMillis() + ".jpg";

        if(!TextUtils.isEmpty(path)){
            fileName = path+".jpg";
        }
        File file = new File(dirPath, fileName);

        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            // 格式为 JPEG; a failed write makes compress return false rather than throw.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
            out.close();

            // A Handler on the main looper lets the toast be shown even when saveBitmap runs on a
            // background thread.
            Handler handler = new Handler(mContext.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(mContext, mContext.getString(R.string.save_s) + mContext.getString(R.string.success_s));
                }
            }, 1600);

        } catch (Exception e){
            e.printStackTrace();
            Handler handler = new Handler(mContext.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(mContext, mContext.getString(R.string.save_s) + mContext.getString(R.string.error_1));
                }
            }, 100);

        } finally {
            // Closes the stream on the failure paths too; a second close does nothing.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }

    }


}
