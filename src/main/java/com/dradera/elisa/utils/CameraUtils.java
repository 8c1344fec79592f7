/*
 * Chooses camera output sizes and digital zoom crop regions from Camera2 CameraCharacteristics.
 * Most size methods read the stream configuration map and pick a Size by aspect ratio, area or
 * closeness to the screen; getMaxSize builds on the sorted list from the static
 * getCameraOutputSizes, and getSize intersects JPEG and preview sizes before chooseOptimalSize
 * picks one. getZoomRect maps a zoom level onto the sensor's active array. No mutable state is
 * shared between calls.
 */
package com.dradera.elisa.utils;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils {
    private static final long PREVIEW_SIZE_MIN = 345600L;

    /**
     * 获取支持的尺寸比例
     * @param mCameraManager
     * @param cameraId
     * @return
     */
    public static List<Size> getCameraOutputSizes(CameraManager mCameraManager, String cameraId) {

        // Returns every SurfaceTexture output size, largest area first: the list is sorted by
        // ascending area and then reversed. Null on CameraAccessException.
        try {
            CameraCharacteristics info = mCameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap configurationMap = info.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            List<Size> sizes = Arrays.asList(configurationMap.getOutputSizes(SurfaceTexture.class));
            Collections.sort(sizes, new Comparator<Size>() {
                @Override
                public int compare(Size size, Size t1) {
                    return (size.getWidth()*size.getHeight() - t1.getWidth()*t1.getHeight());
                }
            });
            Collections.reverse(sizes);
            return sizes;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取支持的尺寸比例
     * @param mCameraManager
     * @param cameraId
     * @return
     */
    public List<Size> getCameraOutputSizes(CameraManager mCameraManager, String cameraId, int format) {
        // Unlike the static overload, returns the sizes for the given format unsorted, in the
        // order the camera reports them. Null on CameraAccessException.
        try {
            CameraCharacteristics info = mCameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap configurationMap = info.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            return Arrays.asList(configurationMap.getOutputSizes(format));
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Orders sizes by pixel count, multiplying in long so large sizes cannot overflow int;
     * Long.signum keeps the result to -1, 0 or 1.
     */
    public static  class CompareSizesByArea implements Comparator<Size> {
        @Override
        public int compare(Size lhs, Size rhs) { return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight()); }
    }
    /**
     * Sizes whose width / height equals screenHeight / screenWidth exactly win, and the largest is
     * returned: on a 1080 by 1920 screen both 1920x1080 and 1280x720 give 16/9, so 1920x1080 is
     * returned. Without an exact match, the closest ratio is found and logged, then replaced by
     * the size whose area is closest to the screen's, which is returned.
     */
    public static Size updateCameraPreviewWithVideoMode(int screenWidth, int screenHeight, List<Size> outputSizes) {
        List<Size> tmpSizes = new ArrayList<>();
        float rate = (float) screenHeight / screenWidth;
        Size target = new Size(screenHeight, screenWidth);
        for (int i = 0; i < outputSizes.size(); i++) {
            CrashLog.d("wyblog", outputSizes.get(i).getWidth()+" height:"+outputSizes.get(i).getHeight());

            float rate2 = (float) outputSizes.get(i).getWidth() / outputSizes.get(i).getHeight();
            if (rate2 == rate) {
                tmpSizes.add(outputSizes.get(i));
            }
        }

        if (tmpSizes.size() > 0) {

            Size size = Collections.max(tmpSizes, new CompareSizesByArea());
            CrashLog.d("Size 1:" +size.getWidth()+"/"+size.getHeight());
            return size;
        }
        tmpSizes.clear();
        float min = Float.MAX_VALUE;
        for (int i = 0; i < outputSizes.size(); i++) {

            float rate2 = (float) outputSizes.get(i).getWidth() / outputSizes.get(i).getHeight();
            if (Math.abs(rate2 - rate) < min) {
                min = Math.abs(rate2 - rate);
                target = outputSizes.get(i);
            }
        }
        target.getWidth();
        target.getHeight();
        CrashLog.d("Size 2:" +target.getWidth()+"/"+target.getHeight());
        long minArea=Long.MAX_VALUE;
        long area=screenHeight*screenWidth;
        for (int i = 0; i < outputSizes.size(); i++) {

            Size size2 =outputSizes.get(i);
            long tmpArea=size2.getWidth()*size2.getHeight();
            if (Math.abs(tmpArea - area) < minArea) {
                minArea = Math.abs(tmpArea - area);
                target = size2;
            }
        }
        CrashLog.d("Size 3:" +target.getWidth()+"/"+target.getHeight());
        return target;
    }

    //选择sizeMap中大于并且最接近width和height的size
    private static Size chooseOptimalSize(Size[] choices, int width, int height, int maxWidth, int maxHeight, Size aspectRatio) {
        // Keeps only sizes within maxWidth by maxHeight whose height equals width * h / w in
        // integer math; for a 1920x1080 ratio 1280x720 passes and 1280x960 does not. Returns the
        // smallest kept size at least width by height, else the largest smaller one, else
        // choices[0], which throws for an empty array.
        List<Size> bigEnough = new ArrayList<>();
        List<Size> notBigEnough = new ArrayList<>();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (Size option : choices) {
            if (option.getWidth() <= maxWidth && option.getHeight() <= maxHeight &&
                    option.getHeight() == option.getWidth() * h / w) {
                if (option.getWidth() >= width && option.getHeight() >= height) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new CompareSizesByArea());
        } else if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new CompareSizesByArea());
        } else {
            return choices[0];
        }
    }

    /**
     * 获取CaptureSize
     * @param mCameraManager
     * @param cameraId
     * @return
     */
    public static Size get43Size(CameraManager mCameraManager, String cameraId) {
        // Returns the first SurfaceTexture size, in reported order, whose height / width is
        // exactly 0.75, such as 1440x1080; if none, the largest by area. Null on
        // CameraAccessException.
        try {
            CameraCharacteristics info = mCameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap configurationMap = info.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            List<Size> sizes = Arrays.asList(configurationMap.getOutputSizes(SurfaceTexture.class));
            for(int i = 0; i<sizes.size();i++){
                if((float) sizes.get(i).getHeight()/sizes.get(i).getWidth()==0.75){
                    return sizes.get(i);
                }
            }
            Collections.sort(sizes, new Comparator<Size>() {
                @Override
                public int compare(Size size, Size t1) {
                    return (size.getWidth()*size.getHeight() - t1.getWidth()*t1.getHeight());
                }
            });
            Collections.reverse(sizes);
            return sizes.get(0);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Walks the largest-first list from its end, so from the smallest area up, and returns the
     * first size whose height divided by screenWidth in integer math is 2; for screenWidth 1080
     * that is any height from 2160 to 3239. Without a match it returns the largest size.
     */
    public static Size getMaxSize(CameraManager mCameraManager, String mCameraID, int screenWidth) {
        List<Size> sizes = getCameraOutputSizes(mCameraManager, mCameraID);
        // No sizes when the camera could not be read; like get43Size and getSize, that gives null.
        if (sizes == null) return null;
        CrashLog.d("wyblog",sizes.toString());
        int width = sizes.size();
        for (int i =width; i>0;i--){
            CrashLog.d("wyblog",sizes.get(i-1).getWidth()+" height:"+sizes.get(i-1).getHeight());
            if(sizes.get(i-1).getHeight()/screenWidth==2){
                return sizes.get(i-1);
            }
        }
        return sizes.get(0);
    }

    /**
     * Keeps sizes listed for both JPEG and SurfaceTexture, then passes the screen dimensions
     * swapped as target, limit and ratio, so a 1080x2340 screen asks for 2340x1080. As target
     * equals limit, only an exact 2340x1080 counts as big enough. Any exception, including an
     * empty intersection reaching choices[0], gives null.
     */
    public static Size getSize(CameraManager mCameraManager, String mCameraID, int screenWidth, int screenHeight) {
        try {
            CameraCharacteristics info = mCameraManager.getCameraCharacteristics(mCameraID);
            StreamConfigurationMap configurationMap = info.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] jpegSizes = configurationMap.getOutputSizes(ImageFormat.JPEG);
            Size[] previewSizes = configurationMap.getOutputSizes(SurfaceTexture.class);

            //取预览尺寸和JPEG尺寸的交集
            List<Size> resultSizes = new ArrayList<>();
            for (int i = 0; i < jpegSizes.length; i++) {
                for (int j = 0; j < previewSizes.length; j++) {
                    if (jpegSizes[i].getWidth() == previewSizes[j].getWidth()
                            && jpegSizes[i].getHeight() == previewSizes[j].getHeight())
                        resultSizes.add(jpegSizes[i]);
                }
            }

            Size[] sizesResult = new Size[resultSizes.size()];
            for (int i = 0; i < resultSizes.size(); i++) {
                sizesResult[i] = resultSizes.get(i);
            }

            //计算最优CaptureSize DeviceWidth和DeviceHeight贴近
            return chooseOptimalSize(sizesResult,
                    screenHeight, screenWidth,
                    screenHeight, screenWidth,
                    new Size(screenHeight, screenWidth)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 计算zoom 区域
     */
    public static Rect getZoomRect(CameraManager manager, String cameraId,  float zoomLevel) {
        // zoomLevel is on ten times the scale of the reported maximum digital zoom: a maximum of 4
        // makes maxzoom 40. Levels above 1 up to maxzoom give a centred crop, 0 gives the whole
        // active array, and any other value, including 1, gives null.
        try {
            CameraCharacteristics cs = manager.getCameraCharacteristics(cameraId);
            float maxzoom = 10 * cs.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            Rect rect = cs.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (zoomLevel <= maxzoom && zoomLevel > 1) {
                int x_border = (int) (rect.width() / maxzoom);
                int y_border = (int) (rect.height() / maxzoom);
                // The inset grows with zoomLevel up to half of (size - border) at maxzoom, so the
                // region never turns over. zoomLevel is cut to an int.
                int tmpx = (rect.width() - x_border) / 2 * (int) zoomLevel / (int) maxzoom;
                int tmpy = (rect.height() - y_border) / 2 * (int) zoomLevel / (int) maxzoom;
                // Rounds each inset down to a multiple of 4. For a 4000x3000 array, maxzoom 40 and
                // level 20: borders 100 and 75, insets 975 and 731, then 972 and 728.
                tmpx = tmpx - (tmpx & 0x3);
                tmpy = tmpy - (tmpy & 0x3);
                // Rect takes left, top, right and bottom, so equal insets on both sides keep the
                // crop centred: 972, 728, 3028, 2272 in the example.
                return new Rect(tmpx, tmpy, rect.width()-tmpx, rect.height()-tmpy);
            } else if (zoomLevel == 0) {
                return new Rect(0, 0, rect.width(), rect.height());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
