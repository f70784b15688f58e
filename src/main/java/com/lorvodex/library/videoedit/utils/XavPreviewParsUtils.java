/*
 * Derives preview dimensions for video editing from source media. calcTimelineResPars maps a size
 * level to a longest-side limit and hands a whole file list to native code, while getPreviewPars
 * computes one file's size in Java from its XavAVFileInfo, honouring 90 and 270 degree rotation,
 * and rounds both sides up to a multiple of 4 with calculateSizeAlign. Each public method first
 * asks PatchProxy and, when the result reports isSupported, returns that result instead of running
 * its own body.
 */
package com.lorvodex.library.videoedit.utils;

import com.lorvodex.library.videoedit.media.XavAVFileInfo;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

public class XavPreviewParsUtils {
    private static String TAG = "XavPreviewParsUtils";
    private static final int XavSize_720P_MaxSide = 1280;
    private static final int XavSize_1080P_MaxSide = 1920;
    private static final int XavSize_2K_MaxSide = 2560;
    private static final int XavSize_4K_MaxSide = 3840;
    private static final float MaxSize_720P = (float) (1280);
    private static final float MaxSize_1080P = (float) (1920);

    /**
     * Mutable result holder, handed to nativeCalcTimelineResPars and then returned; getPreviewPars
     * sets only the two preview sides and leaves maxVideoAspectRatio unset.
     */
    public static class PreviewConfig {
        public int previewWidth;
        public int previewHeight;
        public float maxVideoAspectRatio;

        public void PreviewConfig() {
            if (PatchProxy.proxyVoid0Para(this, PreviewConfig.class, 66417)) {
                return;
            }
            previewWidth = 720;
            previewHeight = 1080;
            maxVideoAspectRatio = 0.0f;
        }
    }

    public enum EXavPreviewSize {
        EXavSize_Preview_Unknown,
        EXavSize_Preview_720P,
        EXavSize_Preview_1080P,
        EXavSize_Preview_2K,
        EXavSize_Preview_4K
    }

    private native static boolean nativeCalcTimelineResPars(String[] inPutFileList, int size, PreviewConfig config);

    /**
     * Returns null when the list is null or empty or when the native call reports failure,
     * otherwise the config passed to it; Unknown and 1080P both fall through to the 1920 limit.
     */
    public static PreviewConfig calcTimelineResPars(String[] inPutFileList, EXavPreviewSize reSize) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(inPutFileList, reSize, null, XavPreviewParsUtils.class, 66435);
        if (proxyResult.isSupported) return (PreviewConfig)proxyResult.result;
        if (inPutFileList != null && inPutFileList.length > 0) {
            PreviewConfig config = new PreviewConfig();
            boolean result;
            if (reSize == EXavPreviewSize.EXavSize_Preview_720P) {
                result = nativeCalcTimelineResPars(inPutFileList, XavSize_720P_MaxSide, config);
            } else if (reSize == EXavPreviewSize.EXavSize_Preview_2K) {
                result = nativeCalcTimelineResPars(inPutFileList, XavSize_2K_MaxSide, config);
            } else if (reSize == EXavPreviewSize.EXavSize_Preview_4K) {
                result = nativeCalcTimelineResPars(inPutFileList, XavSize_4K_MaxSide, config);
            } else {
                result = nativeCalcTimelineResPars(inPutFileList, XavSize_1080P_MaxSide, config);
            }

            if (!result) {
                XHSLog.errorAppLog(TAG, "calculate preview config failed");
                return null;
            }
            XHSLog.errorAppLog(TAG, "previewWidth=" + config.previewWidth + " previewHeight=" + config.previewHeight + " maxVideoAspectRatio=" + config.maxVideoAspectRatio);
            return config;
        }
        return null;
    }

    /**
     * Returns null if the file info cannot be read. Example: a 1920x1080 file with rotate 90 at
     * 720P gives maxSide 1920, scale 1280/1920, displayed size 1080x1920, so width
     * (int)(1080*0.6667)=720 and height 1280, both already multiples of 4.
     */
    public static PreviewConfig getPreviewPars(final String filePath, EXavPreviewSize reSize) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(filePath, reSize, null, XavPreviewParsUtils.class, 66438);
        if (proxyResult.isSupported){
            return (PreviewConfig)proxyResult.result;
        }
        XavAVFileInfo info = XavAVFileInfoUtil.getAVFileInfoFromFile(filePath);
        if (info == null) {
            XHSLog.errorAppLog(TAG, "get AVFileInfo failed");
            return null;
        }

        float scaleRatio = 1.0f;
        int maxSide;
        // maxSide comes from the stored, unrotated sides; rotation only swaps them, so the longest
        // side is the same either way.
        if(info.width > info.height) {
            maxSide = info.width;
        } else {
            maxSide = info.height;
        }

        int deviceWidth = info.width;
        int deviceHeight = info.height;
        int rotation = info.rotate;
        int virtualWidth, virtualHeight, baseMaxSize;
        // sizes other than 720P/1080P keep the source width and height unscaled
        int previewWidth = deviceWidth;
        int previewHeight = deviceHeight;
        // 90 and 270 degree rotations swap the sides so the preview follows the displayed
        // orientation; any other rotate value, including 180, keeps them.
        if (rotation == 90 || rotation == 270) {
            virtualWidth = info.height;
            virtualHeight = info.width;
        } else {
            virtualWidth = info.width;
            virtualHeight = info.height;
        }

        if (reSize == EXavPreviewSize.EXavSize_Preview_720P) {
            baseMaxSize = (int) MaxSize_720P;
            // The ratio is not capped at 1, so smaller sources are scaled up: 640x480 at 720P
            // gives scale 2 and 1280x960.
            scaleRatio = MaxSize_720P / (float) maxSide;
        } else if  (reSize == EXavPreviewSize.EXavSize_Preview_1080P) {
            baseMaxSize = (int) MaxSize_1080P;
            scaleRatio = MaxSize_1080P / (float) maxSide;
        } else {
            baseMaxSize = 0;
        }

        if (baseMaxSize > 0) {
            if (virtualWidth > virtualHeight) {
                previewWidth = baseMaxSize;
                previewHeight = (int) (virtualHeight * scaleRatio);
            } else {
                previewWidth = (int) (virtualWidth * scaleRatio);
                previewHeight = baseMaxSize;
            }
        }

        // Rounding up can raise a side by up to 3 pixels above the scaled value, e.g. 721 becomes
        // 724.
        int outWidth = calculateSizeAlign(previewWidth, 4);
        int outHeight = calculateSizeAlign(previewHeight, 4);

        PreviewConfig config = new PreviewConfig();
        config.previewWidth = outWidth;
        config.previewHeight = outHeight;

        XHSLog.errorAppLog(TAG, "outWidth=" + outWidth + " outHeight=" + outHeight + " rotation=" + rotation);
        return config;
    }

    /**
     * Rounds up with integer division: (721+3)/4*4 = 724, while 720 stays 720; an align of 0
     * throws ArithmeticException.
     */
    public static int calculateSizeAlign(int imageSize, int align){
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(imageSize), new Integer(align), null, XavPreviewParsUtils.class, 66440);
        if (proxyResult.isSupported){
            return (Integer) proxyResult.result;
        }
        return ((imageSize + align - 1) / align) * align;
    }
}
