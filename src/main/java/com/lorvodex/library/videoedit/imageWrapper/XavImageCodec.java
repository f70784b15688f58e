/*
 * Wraps image decoding, encoding and bitmap resizing behind static helpers. decode reads image
 * metadata through XavImageInfoUtils, which may come from a native cache, and hands it with the
 * config to ImageDecoder. The path-based encode runs that decode and passes the resulting bitmap
 * to ImageEncoder. needCompile and calculateOutputResolution leave the size decisions to native
 * code or ImageDecoder, while scaleBitmap computes its target size here. The bitmap helpers can
 * return the input instance unchanged, so callers cannot assume they get a new bitmap.
 */
package com.lorvodex.library.videoedit.imageWrapper;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorvodex.library.videoedit.internal.image.ImageDecoder;
import com.lorvodex.library.videoedit.internal.image.ImageEncoder;
import com.lorvodex.xhs.log.XHSLog;

public class XavImageCodec {
    private static final String TAG = "XavImageCodec";

    /**
     * decode image from uri
     */
    public static XavImageOutputWrapper decode(String imageUri, Context context, XavImageParsConfig imageConfig) {
        // Null is returned when any argument is null. The image info fetched first may itself be
        // null and is passed on as is.
        XavImageOutputWrapper outputWrapper = null;
        if (imageUri != null && imageConfig != null && context != null) {
            XavImageInfo imageInfo = XavImageInfoUtils.getImageInfo(imageUri, context);
            outputWrapper = ImageDecoder.decode(imageUri, context, imageConfig, imageInfo);
        }
        return outputWrapper;
    }

    /**
     * encode file with encode config
     */
    public static boolean encode(String inputUri, String outputUri, Context context, XavImageEncodeConfig encodeConfig) {
        if (inputUri == null || outputUri == null || context == null || encodeConfig == null) {
            XHSLog.errorAppLog(TAG, "inputParameters is error");
            return false;
        }
        // The encode config also serves as the decode config, since it extends XavImageParsConfig
        // and carries the ENCODER process stage.
        XavImageOutputWrapper outputWrapper = decode(inputUri, context, encodeConfig);
        if (outputWrapper == null || outputWrapper.bitmap == null) {
            XHSLog.errorAppLog(TAG, "decode image failed");
            return false;
        }
        return encode(outputWrapper.bitmap, outputUri, encodeConfig);
    }

    /**
     * encode bitmap with encode config
     */
    public static boolean encode(Bitmap bitmap, String outputUri, XavImageEncodeConfig encodeConfig) {
        // encodeConfig is not checked here and goes to ImageEncoder as given.
        if (bitmap == null || outputUri == null) {
            return false;
        }
        return ImageEncoder.encodeImage(bitmap, outputUri, encodeConfig);
    }

    private static native boolean nativeNeedCompile(int width, int height, long fileSize);

    /**
     * need compile
     */
    public static boolean needCompile(String inputUri, Context context) {
        // Gives false when no image info can be read. The fileSize passed on has already been
        // divided by 1024 in XavImageInfoUtils.
        XavImageInfo imageInfo = XavImageInfoUtils.getImageInfo(inputUri, context);
        if (imageInfo == null) {
            XHSLog.errorAppLog(TAG, "image info is null");
            return false;
        }
        return nativeNeedCompile(imageInfo.originWidth, imageInfo.originHeight, imageInfo.fileSize);
    }

    /**
     * scale bitmap to fit within (width * height), keeping its aspect ratio
     */
    public static Bitmap scaleBitmap(Bitmap bmp, int width, int height) {
        if (bmp == null) {
            return null;
        }
        if (width <= 0 || height <= 0) {
            XHSLog.errorAppLog(TAG, "width or height is not available width=" + width + " height=" + height);
            return bmp;
        }
        int oriw = bmp.getWidth();
        int orih = bmp.getHeight();
        if (oriw == width && orih == height) {
            XHSLog.warnAppLog(TAG, "no need scale");
            return bmp;
        }

        // The smaller ratio keeps the whole image inside the box, and a box larger than the bitmap
        // scales it up. Example: 4000x3000 into 1080x1920 gives ratios 0.27 and 0.64, so 0.27 is
        // used and the result is 1080x810. The int casts truncate.
        float scWidth = width / (float) oriw;
        float scHeight = height / (float) orih;
        float scaleRatio = Math.min(scWidth, scHeight);
        int newW = (int) (oriw * scaleRatio);
        int newH = (int) (orih * scaleRatio);
        return Bitmap.createScaledBitmap(bmp, newW, newH, true);
    }

    /**
     * crop bitmap to (width * height)
     */
    public static Bitmap cropBitmap(Bitmap bmp, int width, int height) {
        if (bmp == null) {
            return null;
        }
        if (width <= 0 || height <= 0) {
            XHSLog.errorAppLog(TAG, "width or height is not available width=" + width + " height=" + height);
            return bmp;
        }
        int orgW = bmp.getWidth();
        int orgH = bmp.getHeight();
        // The same instance comes back for a matching size or an invalid target; only other sizes
        // go to ImageDecoder.
        if (orgW == width && orgH == height) {
            XHSLog.warnAppLog(TAG, "no need crop");
            return bmp;
        }
        return ImageDecoder.cropBitmap(bmp, width, height);
    }

    /**
     * copy bitmap
     */
    public static Bitmap createBitmapCopy(Bitmap bmp) {
        if (bmp == null) {
            XHSLog.errorAppLog(TAG, "input bitmap is null");
            return bmp;
        }
        return ImageDecoder.createBitmapCopy(bmp);
    }

    /**
     * calculate output BitmapResolution
     */
    public static ImageDecoder.Resolution calculateOutputResolution(int originWidth, int originHeight, int maxSide,
                                                              XavImageParsConfig.EImageProcessType imageProcessType) {
        // On non-positive input, the unadjusted size built here is what comes back.
        ImageDecoder.Resolution size = new ImageDecoder.Resolution(originWidth, originHeight);
        if (originWidth <= 0 || originHeight <= 0) {
            XHSLog.errorAppLog(TAG, "input size is unavailable");
            return size;
        }
        XavImageParsConfig.EImageScaleType scaleType = XavImageParsConfig.EImageScaleType.DEFAULT_LIMIT;
        // A positive maxSide switches to long-side limiting. imageProcessType must be non-null,
        // since getValue is called on it.
        if (maxSide > 0) {
            scaleType = XavImageParsConfig.EImageScaleType.LONGSIDE_LIMIT;
        }
        size = ImageDecoder.calculateAdjustedResolution(originWidth, originHeight, maxSide, scaleType.getValue(), imageProcessType.getValue());
        return size;
    }
}
