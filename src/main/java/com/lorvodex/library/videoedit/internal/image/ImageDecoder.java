package com.lorvodex.library.videoedit.internal.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;

import com.lorvodex.library.videoedit.imageWrapper.XavImageInfo;
import com.lorvodex.library.videoedit.imageWrapper.XavImageOutputWrapper;
import com.lorvodex.library.videoedit.imageWrapper.XavImageParsConfig;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;
import com.lorvodex.xhs.xyreif.fresco.decoder.utils.XYBitmapFactoryExtensionV2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stateless holder of static helpers; the only shared value is the log tag.
 */
public class ImageDecoder {

    private static final String TAG = "ImageDecoder";


    /**
     * Native crop planner: on success it writes into cropInfo a region, in source pixels, that
     * cropBitmap cuts out before stretching it to the expected size; false makes cropBitmap return
     * the bitmap uncropped.
     */
    private static native boolean getCropInfo(int originalWidth, int originalHeight,
                                              int expectWidth, int expectHeight,
                                              ImageCropInfo cropInfo);

    /**
     * Native target-size calculation that writes into resolution; each caller seeds resolution
     * with the source size first, so a false result leaves the source size in place.
     */
    private static native boolean getScaleResolution(int w, int h, int configMaxSide, int scaleType, Resolution resolution, int processType);

    /**
     * Returns a converted bitmap or null; convertColorSpace passes the source space value first
     * and the target value second.
     */
    private static native Bitmap convertBitmapColorSpace(Bitmap src, int tarColorSpace, int configTarColorSpace);

    /**
     * Gives the size the native scaling rule picks for a source size; on native failure the source
     * size comes back unchanged, so the result is not null.
     */
    public static Resolution calculateAdjustedResolution(int srcWidth, int srcHeight, int configMaxSide, int scaleType, int processType) {
        // Every method begins this way: when the proxy reports isSupported, its result is returned
        // and the body below never runs.
        PatchProxyResult patchResult = PatchProxy.proxy5Para(Integer.valueOf(srcWidth), Integer.valueOf(srcHeight), Integer.valueOf(configMaxSide), Integer.valueOf(scaleType), Integer.valueOf(processType), null, ImageDecoder.class, 60343);
        if (patchResult.isSupported) {
            return (Resolution) patchResult.result;
        }
        Resolution outputResolution = new Resolution(srcWidth, srcHeight);
        if (!getScaleResolution(srcWidth, srcHeight, configMaxSide, scaleType, outputResolution, processType)) {
            XHSLog.errorAppLog(TAG, "get scaleRes failed");
        } else {
            XHSLog.warnAppLog(TAG, "getOutputResolution outW:" + outputResolution.width + " outH:" + outputResolution.height + " srcW:" + srcWidth + " srcH:" + srcHeight + " maxS:" + configMaxSide);
        }
        return outputResolution;
    }

    /**
     * Picks the BitmapFactory inSampleSize to decode with, before any pixels are read. It returns
     * 1 (full resolution) when there is no config, the native size call fails, or the expected
     * aspect ratio differs enough that a crop will follow.
     */
    private static int calculateInSampleSize(int w, int h, int originAngle, XavImageParsConfig imageParsConfig) {
        PatchProxyResult patchResult = PatchProxy.proxy4Para(Integer.valueOf(w), Integer.valueOf(h), Integer.valueOf(originAngle), imageParsConfig, null, ImageDecoder.class, 60322);
        if (patchResult.isSupported) {
            return ((Integer) patchResult.result).intValue();
        }
        if (imageParsConfig == null) {
            return 1;
        }
        XHSLog.warnAppLog(TAG, "calculateInSampleSize start");
        int expWidth = imageParsConfig.expWidth;
        int expHeight = imageParsConfig.expHeight;
        // A 90 or 270 degree angle swaps width and height, so ratios and targets are compared
        // against the upright image.
        int rotatedWidth = originAngle == 90 || originAngle == 270 ? h : w;
        int rotatedHeight = originAngle == 90 || originAngle == 270 ? w : h;
        int rotatedMaxSide = Math.max(rotatedWidth, rotatedHeight);
        float ratio = (float) rotatedWidth / rotatedHeight;
        int targetMaxSide;
        // Without a full expected size, the native rule decides the target; otherwise the expected
        // size is used directly.
        if (expWidth <= 0 || expHeight <= 0) {
            Resolution resolution = new Resolution(rotatedWidth, rotatedHeight);
            if (!getScaleResolution(rotatedWidth, rotatedHeight, imageParsConfig.configMaxSide, imageParsConfig.scaleType.getValue(), resolution, imageParsConfig.imageProcessStage.getValue())) {
                return 1;
            }
            XHSLog.warnAppLog(TAG, "resolution size width:" + resolution.width + " height:" + resolution.height + " originAngle:" + originAngle);
            targetMaxSide = Math.max(resolution.width, resolution.height);
        } else if (Math.abs(ratio - ((float) expWidth / expHeight)) < 0.05d) {
            targetMaxSide = Math.max(expWidth, expHeight);
        } else {
            XHSLog.warnAppLog(TAG, "need crop");
            // A differing ratio returns 1 so the later crop in processBitmapSize works on the
            // full-resolution pixels.
            return 1;
        }
        // Max of w and h equals the rotated max side, since rotation only swaps them.
        int sourceMaxSide = Math.max(w, h);
        // largest power of two that still keeps the decoded side at least the target side
        int sampleSize = 2;
        // Example: source side 4000 with target 1000 tests 2000 and 1000, both at least 1000, then
        // 500 stops at 8 and 4 is returned; a target above 2000 returns 1.
        while (sourceMaxSide / sampleSize >= targetMaxSide) {
            sampleSize *= 2;
        }
        return sampleSize / 2;
    }

    /**
     * Converts to tarColor only when that differs from the bitmap's own space and is neither
     * IMAGE_UNKNOWN nor IMAGE_BT2020; every other case, and a failed native call, returns the same
     * instance, which decode relies on when deciding whether to recycle.
     */
    public static Bitmap convertColorSpace(Bitmap bitmap, XavImageParsConfig.EImageColorSpace tarColor) {
        PatchProxyResult patchResult = PatchProxy.proxy2Para(bitmap, tarColor, null, ImageDecoder.class, 60325);
        if (patchResult.isSupported) {
            return (Bitmap) patchResult.result;
        }
        if (bitmap == null) {
            XHSLog.errorAppLog(TAG, "bitmap is null");
            return null;
        }
        Bitmap cloneBitmap;
        // Below API 26, or with no color space on the bitmap, the source is taken as sRGB.
        XavImageParsConfig.EImageColorSpace srcColor = XavImageParsConfig.EImageColorSpace.IMAGE_SRGB;
        if (Build.VERSION.SDK_INT >= 26 && bitmap.getColorSpace() != null) {
            int colorSpaceId = bitmap.getColorSpace().getId();
            // The platform ColorSpace id indexes XavImageInfo.ColorSpaceId by position, so that
            // enum's order must follow the platform ids; an id outside its range keeps the sRGB
            // default.
            if (colorSpaceId >= 0 && colorSpaceId < XavImageInfo.ColorSpaceId.values().length) {
                srcColor = XavImageInfo.ColorSpaceId.values()[colorSpaceId].getColorSpace();
            } else {
                XHSLog.warnAppLog(TAG, "colorSpaceId is null");
            }
            XHSLog.warnAppLog(TAG, "convertColorSpace colorInfo:" + srcColor);
        }
        if (tarColor != srcColor) {
            // Both the IMAGE_UNKNOWN and the IMAGE_BT2020 target fall through to returning the
            // bitmap untouched.
            if (tarColor != XavImageParsConfig.EImageColorSpace.IMAGE_UNKNOWN) {
                if (tarColor != XavImageParsConfig.EImageColorSpace.IMAGE_BT2020) {
                    cloneBitmap = convertBitmapColorSpace(bitmap, srcColor.getValue(), tarColor.getValue());
                    if (cloneBitmap == null) {
                        XHSLog.errorAppLog(TAG, "convert colorSpace failed, return source bitmap");
                        return bitmap;
                    }
                    XHSLog.warnAppLog(TAG, "conver bitmap colorSpace, srcColor:" + srcColor + " supportColor:" + tarColor);
                    return cloneBitmap;
                }
            }
            XHSLog.warnAppLog(TAG, "no need transform colorSpace source:" + srcColor + " expColorSpace:" + tarColor);
            return bitmap;
        }
        XHSLog.warnAppLog(TAG, "no need transform colorSpace source:" + srcColor + " expColorSpace:" + tarColor);
        cloneBitmap = bitmap;
        return cloneBitmap;
    }

    /**
     * Returns the same instance for angle 0; any other angle yields a new filtered bitmap whose
     * width and height are swapped for 90 and 270.
     */
    private static Bitmap rotateBitmap(Bitmap sourceBitmap, int originAngle) {
        PatchProxyResult patchResult = PatchProxy.proxy2Para(sourceBitmap, Integer.valueOf(originAngle), null, ImageDecoder.class, 60324);
        if (patchResult.isSupported) {
            return (Bitmap) patchResult.result;
        }
        if (originAngle == 0) {
            return sourceBitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate((float) originAngle);
        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
    }

    /**
     * Resizes to the expected size when both sides are positive, taking it as-is without checking
     * ratio, or else to the native scaling result. The same instance comes back when the native
     * call fails or the size is already right.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, XavImageParsConfig imageConfig) {
        PatchProxyResult patchResult = PatchProxy.proxy2Para(bitmap, imageConfig, null, ImageDecoder.class, 60313);
        if (patchResult.isSupported) {
            return (Bitmap) patchResult.result;
        }
        if (bitmap == null) {
            XHSLog.errorAppLog(TAG, "sampleBitmap:source is nullptr");
            return null;
        } else if (imageConfig == null) {
            XHSLog.errorAppLog(TAG, "sampleBitmap:imageConfig is nullptr");
            return bitmap;
        } else {
            XavImageParsConfig.EImageScaleType scaleType = imageConfig.scaleType;
            XavImageParsConfig.EImageProcessType processType = imageConfig.imageProcessStage;
            int sourceWidth = bitmap.getWidth();
            int sourceHeight = bitmap.getHeight();
            Resolution resolution = new Resolution(sourceWidth, sourceHeight);
            if (imageConfig.expWidth > 0 && imageConfig.expHeight > 0) {
                resolution.width = imageConfig.expWidth;
                resolution.height = imageConfig.expHeight;
                XHSLog.warnAppLog(TAG, "config exp size, width:" + resolution.width + " height:" + resolution.height);
            } else if (!getScaleResolution(sourceWidth, sourceHeight, imageConfig.configMaxSide, scaleType.getValue(), resolution, processType.getValue())) {
                return bitmap;
            }
            if (sourceWidth == resolution.width && sourceHeight == resolution.height) {
                return bitmap;
            }
            // Filtering is off here, unlike the crop path, so pixels are sampled without
            // smoothing.
            return Bitmap.createScaledBitmap(bitmap, resolution.width, resolution.height, false);
        }
    }

    /**
     * Cuts the native-planned region out of the bitmap and stretches it to exactly expWidth x
     * expHeight; a non-positive size or a failed plan returns the input itself.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int expWidth, int expHeight) {
        PatchProxyResult patchResult = PatchProxy.proxy3Para(bitmap, Integer.valueOf(expWidth), Integer.valueOf(expHeight), null, ImageDecoder.class, 60316);
        if (patchResult.isSupported) {
            return (Bitmap) patchResult.result;
        }
        if (bitmap == null) {
            XHSLog.errorAppLog(TAG, "cropBitmap:bitmap is nullptr");
            return null;
        } else if (expWidth <= 0 || expHeight <= 0) {
            return bitmap;
        } else {
            ImageCropInfo cropInfo = new ImageCropInfo();
            if (!getCropInfo(bitmap.getWidth(), bitmap.getHeight(), expWidth, expHeight, cropInfo)) {
                return bitmap;
            }
            Bitmap cropBitmap = Bitmap.createBitmap(bitmap, cropInfo.left, cropInfo.top, cropInfo.outputWidth, cropInfo.outputHeight);
            XHSLog.warnAppLog(TAG, "crop info: left:" + cropInfo.left + " top:" + cropInfo.top + " width:" + cropInfo.outputWidth + " height:" + cropInfo.outputHeight);
            if (cropBitmap == null) {
                XHSLog.errorAppLog(TAG, "crop bitmap failed");
                return bitmap;
            }
            // This scale step filters, and its result has exactly the expected size whatever
            // region was cut.
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(cropBitmap, expWidth, expHeight, true);
            // The intermediate crop is recycled unless createScaledBitmap handed back that same
            // object, which can happen when the crop already has the expected size.
            if (!(cropBitmap.isRecycled() || cropBitmap == scaleBitmap)) {
                cropBitmap.recycle();
            }
            return scaleBitmap;
        }
    }

    /**
     * Chooses between scaling and cropping by aspect ratio. Example: 1920x1080 (1.778) with
     * expected 1280x720 (1.778) is scaled, while expected 1080x1080 (1.0) is cropped.
     */
    private static Bitmap processBitmapSize(Bitmap source, XavImageParsConfig imageConfig) {
        PatchProxyResult patchResult = PatchProxy.proxy2Para(source, imageConfig, null, ImageDecoder.class, 60311);
        if (patchResult.isSupported) {
            return (Bitmap) patchResult.result;
        }
        if (source == null) {
            XHSLog.errorAppLog(TAG, "sampleBitmap:source is nullptr");
            return null;
        } else if (imageConfig == null) {
            XHSLog.errorAppLog(TAG, "sampleBitmap:imageConfig is nullptr");
            return source;
        } else {
            // The ratio is taken from the already rotated bitmap, matching the rotated comparison
            // in calculateInSampleSize.
            float originRatio = ((float) source.getWidth()) / ((float) source.getHeight());
            Bitmap outputBitmap;
            if (imageConfig.expWidth <= 0 || imageConfig.expHeight <= 0) {
                outputBitmap = scaleBitmap(source, imageConfig);
            } else {
                float tarRatio = ((float) imageConfig.expWidth) / ((float) imageConfig.expHeight);
                if (Math.abs(originRatio - tarRatio) < 0.05d) {
                    XHSLog.warnAppLog(TAG, "ratio info: originRatio:" + originRatio + " tarRatio:" + tarRatio);
                    outputBitmap = scaleBitmap(source, imageConfig);
                } else {
                    XHSLog.warnAppLog(TAG, "process bitmap size: width:" + imageConfig.expWidth + " height:" + imageConfig.expHeight);
                    outputBitmap = cropBitmap(source, imageConfig.expWidth, imageConfig.expHeight);
                }
            }
            return outputBitmap;
        }
    }

    /**
     * Asks ColorMode which space to output for this bitmap and source space; a null bitmap yields
     * sRGB.
     */
    private static XavImageParsConfig.EImageColorSpace getOutputColorSpace(Bitmap bitmap, Context context, XavImageParsConfig.EImageColorSpace srcColorSpace) {
        PatchProxyResult patchResult = PatchProxy.proxy3Para(bitmap, context, srcColorSpace, null, ImageDecoder.class, 60330);
        if (patchResult.isSupported) {
            return (XavImageParsConfig.EImageColorSpace) patchResult.result;
        }
        if (bitmap != null) {
            XavImageParsConfig.EImageColorSpace colorSpace = ColorMode.getOutputColorSpace(bitmap, srcColorSpace, context);
            XHSLog.errorAppLog(TAG, "colorSpace is source:" + srcColorSpace + " supportColorSpace:" + colorSpace);
            return colorSpace;
        }
        XHSLog.errorAppLog(TAG, "bitmap is null");
        return XavImageParsConfig.EImageColorSpace.IMAGE_SRGB;
    }

    /**
     * Decodes HEIF data with the given options, or with default full-size options when opts is
     * null; a null or empty path yields null.
     */
    private static Bitmap decodeHeifImage(String localPath, BitmapFactory.Options opts, Context context) {
        PatchProxyResult patchResult = PatchProxy.proxy3Para(localPath, opts, context, null, ImageDecoder.class, 60334);
        if (patchResult.isSupported) {
            return (Bitmap) patchResult.result;
        }
        if (localPath == null || localPath.isEmpty()) {
            XHSLog.errorAppLog(TAG, "decodeHeifImage: filePath is null or empty");
            return null;
        }
        InputStream inputStream = null;
        if (opts == null) {
            opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
        }
        Bitmap bitmap;
        if (isUri(localPath)) {
            try {
                inputStream = getInputStream(localPath, context);
                if (inputStream == null) {
                    XHSLog.errorAppLog(TAG, "decodeHeifImage: inputStream is null");
                    return null;
                }
                bitmap = XYBitmapFactoryExtensionV2.INSTANCE.decodeStream(inputStream, null, opts, true);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        XHSLog.errorAppLogWithThrowable(TAG, "decodeHeifImage: inputStream close failed", e);
                    }
                }
            }
        } else {
            XHSLog.warnAppLog(TAG, "decodeHeifImage: local file decode");
            bitmap = XYBitmapFactoryExtensionV2.INSTANCE.decodeFile(localPath, opts, true);
        }
        return bitmap;
    }

    /**
     * Overload used by decode: builds its own options so only the sample size varies.
     */
    private static Bitmap decodeHeifImage(String localPath, int inSampleSize, Context context) {
        PatchProxyResult patchResult = PatchProxy.proxy3Para(localPath, Integer.valueOf(inSampleSize), context, null, ImageDecoder.class, 60332);
        if (patchResult.isSupported) {
            return (Bitmap) patchResult.result;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // A non-positive sample size keeps the BitmapFactory default of 1.
        if (inSampleSize > 0) {
            options.inSampleSize = inSampleSize;
        }
        if (!isUri(localPath)) {
            XHSLog.warnAppLog(TAG, "local file decode for heif");
            bitmap = XYBitmapFactoryExtensionV2.INSTANCE.decodeFile(localPath, options, true);
        } else {
            // A stream that cannot be opened leaves bitmap null, which decode treats as decode
            // failure.
            InputStream inputStream = getInputStream(localPath, context);
            if (inputStream == null) {
                XHSLog.errorAppLog(TAG, "decode: inputStream is null");
            } else {
                try {
                    bitmap = XYBitmapFactoryExtensionV2.INSTANCE.decodeStream(inputStream, null, options, true);
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        XHSLog.errorAppLogWithThrowable(TAG, "decode: inputStream close failed", e);
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Decodes non-HEIF images with BitmapFactory; imageInfo must be non-null since its colorSpace
     * is read on API 26 and above.
     */
    private static Bitmap decodeDefaultImage(String localPath, XavImageInfo imageInfo, int inSampleSize, Context context) {
        PatchProxyResult patchResult = PatchProxy.proxy4Para(localPath, imageInfo, Integer.valueOf(inSampleSize), context, null, ImageDecoder.class, 60337);
        if (patchResult.isSupported) {
            return (Bitmap) patchResult.result;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        if (inSampleSize > 0) {
            options.inSampleSize = inSampleSize;
        }
        // inPreferredColorSpace exists only from API 26, so the Display P3 request is limited to
        // that level; other sources keep the decoder's default space.
        if (Build.VERSION.SDK_INT >= 26) {
            if (imageInfo.colorSpace == XavImageParsConfig.EImageColorSpace.IMAGE_DISPLAYP3) {
                options.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.DISPLAY_P3);
            }
            XHSLog.warnAppLog(TAG, "src colorSpace:" + imageInfo.colorSpace);
        }
        if (!isUri(localPath)) {
            bitmap = BitmapFactory.decodeFile(localPath, options);
            XHSLog.warnAppLog(TAG, "local file decode");
        } else {
            InputStream inputStream = getInputStream(localPath, context);
            if (inputStream == null) {
                XHSLog.errorAppLog(TAG, "decode: inputStream is null");
            } else {
                // Decoding happens before closing, so a close failure is only logged and the
                // decoded bitmap is still returned.
                Bitmap decodedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                try {
                    inputStream.close();
                    bitmap = decodedBitmap;
                } catch (IOException e) {
                    XHSLog.errorAppLogWithThrowable(TAG, "decode: inputStream close failed", e);
                    bitmap = decodedBitmap;
                }
            }
        }
        return bitmap;
    }

    /**
     * Runs the whole pipeline and returns a wrapper that is empty, with no bitmap set, when
     * decoding fails. Each later stage falls back to the previous bitmap when it returns null.
     */
    public static XavImageOutputWrapper decode(String localPath, Context context, XavImageParsConfig imageParsConfig, XavImageInfo imageInfo) {
        PatchProxyResult patchResult = PatchProxy.proxy4Para(localPath, context, imageParsConfig, imageInfo, null, ImageDecoder.class, 60306);
        if (patchResult.isSupported) {
            return (XavImageOutputWrapper) patchResult.result;
        }
        XavImageOutputWrapper imageOutputWrapper = new XavImageOutputWrapper();
        XHSLog.warnAppLog(TAG, "start decode image");
        Bitmap decodeBitmap;
        // The sample size comes from the stored original size and angle, before any pixels exist.
        int inSampleSize = calculateInSampleSize(imageInfo.originWidth, imageInfo.originHeight, imageInfo.originAngle, imageParsConfig);
        int originAngle = imageInfo.originAngle;
        if (imageInfo.fileType == XavImageInfo.FileType.HEIC || imageInfo.fileType == XavImageInfo.FileType.HEIF) {
            decodeBitmap = decodeHeifImage(localPath, inSampleSize, context);
            // HEIC and HEIF skip the rotation step by resetting the angle to 0, though the sample
            // size above still used the stored angle.
            originAngle = 0;
        } else {
            decodeBitmap = decodeDefaultImage(localPath, imageInfo, inSampleSize, context);
        }
        if (decodeBitmap == null) {
            return imageOutputWrapper;
        }
        XHSLog.warnAppLog(TAG, "decode image info: type=" + imageInfo.fileType + " width=" + decodeBitmap.getWidth() + " height=" + decodeBitmap.getHeight() + " angle:" + originAngle + " preScale:" + inSampleSize + (imageParsConfig == null ? " config:null" : " expW:" + imageParsConfig.expWidth + " expH:" + imageParsConfig.expHeight + " processtype:" + imageParsConfig.imageProcessStage) + " path:" + localPath);
        Bitmap rotateBitmap = rotateBitmap(decodeBitmap, originAngle);
        // Only when rotation fails does the wrapper receive the angle, so the consumer sees the
        // bitmap is still unrotated.
        if (rotateBitmap == null) {
            XHSLog.errorAppLog(TAG, "rotateBitmap is null");
            imageOutputWrapper.orientationAngel = originAngle;
        } else {
            // Identity comparison matters: helpers return their input for no-op cases, and
            // recycling that would destroy the bitmap still in use.
            if (rotateBitmap != decodeBitmap) {
                decodeBitmap.recycle();
                XHSLog.warnAppLog(TAG, "sourceBitmap recycle");
            }
            decodeBitmap = rotateBitmap;
        }
        // The output space is chosen from the rotated bitmap and the source space recorded in
        // imageInfo.
        XavImageParsConfig.EImageColorSpace outputColor = getOutputColorSpace(decodeBitmap, context, imageInfo.colorSpace);
        Bitmap colorBitmap = convertColorSpace(decodeBitmap, outputColor);
        if (colorBitmap == null) {
            XHSLog.errorAppLog(TAG, "transform colorSpace failed");
        } else {
            if (colorBitmap != decodeBitmap) {
                decodeBitmap.recycle();
                XHSLog.warnAppLog(TAG, "rotateBitmap recycle");
            }
            decodeBitmap = colorBitmap;
        }
        // Sizing runs last, so expected dimensions are matched against the upright,
        // color-converted image.
        Bitmap processedBitmap = processBitmapSize(decodeBitmap, imageParsConfig);
        if (processedBitmap == null) {
            XHSLog.errorAppLog(TAG, "processBitmap is null");
        } else {
            if (processedBitmap != decodeBitmap) {
                decodeBitmap.recycle();
                XHSLog.warnAppLog(TAG, "colorBitmap recycle");
            }
            decodeBitmap = processedBitmap;
        }
        // colorSpace records the chosen target, even on paths where convertColorSpace handed the
        // bitmap back unchanged.
        imageOutputWrapper.bitmap = decodeBitmap;
        imageOutputWrapper.width = decodeBitmap.getWidth();
        imageOutputWrapper.height = decodeBitmap.getHeight();
        imageOutputWrapper.colorSpace = outputColor;
        XHSLog.warnAppLog(TAG, "image size w:" + imageOutputWrapper.width + " h:" + imageOutputWrapper.height + " colorSpace:" + outputColor);
        return imageOutputWrapper;
    }

    /**
     * Always draws into a new ARGB_8888 bitmap, whatever the source config. A null input or one
     * with a non-positive dimension is returned itself, not copied.
     */
    public static Bitmap createBitmapCopy(Bitmap bitmap) {
        PatchProxyResult patchResult = PatchProxy.proxy1Para(bitmap, null, ImageDecoder.class, 60308);
        if (patchResult.isSupported) {
            return (Bitmap) patchResult.result;
        }
        if (bitmap == null) {
            XHSLog.errorAppLog(TAG, "input bitmap is null");
            return bitmap;
        }
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();
        if (sourceWidth <= 0 || sourceHeight <= 0) {
            return bitmap;
        }
        Rect dstRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap outputBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        // Bitmap filtering and anti-aliasing are set, though drawing at 0,0 onto a same-sized
        // canvas copies pixels one to one.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return outputBitmap;
    }

    public static InputStream getInputStream(String filePath, Context context) {
        PatchProxyResult patchResult = PatchProxy.proxy2Para(filePath, context, null, ImageDecoder.class, 60340);
        if (patchResult.isSupported) {
            return (InputStream) patchResult.result;
        }
        if (filePath == null || !filePath.startsWith("content://")) {
            FileInputStream inputStream = null;
            if (filePath == null || filePath.isEmpty()) {
                return null;
            }
            File file = new File(filePath);
            try {
                inputStream = new FileInputStream(file);
                return inputStream;
            } catch (FileNotFoundException e) {
                XHSLog.errorAppLogWithThrowable(TAG, "decode: inputStream open failed", e);
                // inputStream is still null when the constructor throws, so this returns null.
                return inputStream;
            }
        }
        Uri uri = Uri.parse(filePath);
        if (uri == null) {
            return null;
        }
        try {
            // Content URIs are opened through the context's ContentResolver, which is why the
            // decoders pass a Context along.
            return context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            XHSLog.errorAppLogWithThrowable(TAG, "decode: inputStream open failed", e);
            return null;
        }
    }

    public static boolean isUri(String filePath) {
        PatchProxyResult patchResult = PatchProxy.proxy1Para(filePath, null, ImageDecoder.class, 60342);
        if (patchResult.isSupported) {
            return ((Boolean) patchResult.result).booleanValue();
        }
        if (filePath == null) {
            return false;
        }
        return filePath.startsWith("content://");
    }

    /**
     * Out-parameter filled by the native getCropInfo: left and top locate the region and
     * outputWidth and outputHeight give its size, all in source pixels.
     */
    public static class ImageCropInfo {
        public int left;
        public int outputHeight;
        public int outputWidth;
        public int top;
    }

    /**
     * Mutable out-parameter for getScaleResolution; callers seed it with the source size so a
     * failed native call leaves that size.
     */
    public static class Resolution {
        public int height;
        public int width;

        public Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
