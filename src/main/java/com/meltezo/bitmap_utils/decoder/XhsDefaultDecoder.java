/*
 * Decodes an EncodedImage into a pooled Bitmap, with optional exact cropping and enlarging. Both
 * public entry points record the rotation angle in RequiredParams and size the decode with the
 * rotated width and height through DecodeUtils.getDecodeOptionsForParams. decodeAndTransform then
 * runs decodeFromStream, which tries a region decode and falls back to a full-stream decode, and
 * afterwards scales up, rotates and wraps the bitmap in a reference that releases it to
 * bitmapPool. Concurrent decodes share a synchronized pool of temp-storage buffers that the
 * constructor fills. The generic path returns null on failure, while the JPEG path rethrows.
 */
package com.meltezo.bitmap_utils.decoder;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.ColorSpace;
import android.graphics.Rect;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.facebook.common.internal.Preconditions;
import androidx.annotation.VisibleForTesting;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.streams.LimitedInputStream;
import com.facebook.common.streams.TailAppendingInputStream;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfigInterface;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.memory.BitmapPool;
import com.facebook.imagepipeline.platform.DefaultDecoder;
import com.meltezo.bitmap_utils.FasterFresco;
import com.meltezo.bitmap_utils.LocalImageCache;
import com.meltezo.bitmap_utils.log.BitmapLog;
import com.meltezo.bitmap_utils.model.DecodeParams;
import com.meltezo.bitmap_utils.model.RequiredParams;
import com.meltezo.bitmap_utils.utils.CommonUtilsKt;
import com.meltezo.bitmap_utils.utils.CropMode;
import com.meltezo.bitmap_utils.utils.ImageTypeUtils;
import com.meltezo.bitmap_utils.utils.ScaleBitmapUtils;
import com.lorvodex.utils.XYUtilsCenter;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import java.io.InputStream;
import java.nio.ByteBuffer;

import kotlin.Triple;

/**
 * @description: 解码方法增加`精确裁剪`逻辑
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class XhsDefaultDecoder {

    public static final Class<?> defaultDecoderClass = DefaultDecoder.class;
    /**
     * Appended after the data by decodeJpegFromEncodedImage when the JPEG is not complete at the
     * requested length.
     */
    public static final byte[] jpegEoiMarker = new byte[]{-1, -39};

    /**
     * Non-null only on API 26 and above, where Bitmap.Config.HARDWARE exists.
     */
    @Nullable
    public final PreverificationHelper preverificationHelper;
    public final BitmapPool bitmapPool;
    public final ImagePipelineConfigInterface config = Fresco.getImagePipeline().getConfig();
    @VisibleForTesting
    public final Pools.SynchronizedPool<ByteBuffer> byteBufferPool;

    public XhsDefaultDecoder(final BitmapPool bitmapPool, final int maxNumThreads, final Pools.SynchronizedPool decodeBuffers) {
        this.bitmapPool = bitmapPool;
        this.byteBufferPool = decodeBuffers;

        // One 16384-byte buffer is prefilled per thread, e.g. four buffers for maxNumThreads of 4.
        // CustomDecoder builds the pool with capacity maxNumThreads, so every buffer fits.
        for (int i = 0; i < maxNumThreads; i++) {
            byteBufferPool.release(ByteBuffer.allocate(16384));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            preverificationHelper = new PreverificationHelper();
        } else {
            preverificationHelper = null;
        }
    }

    public static int getRotation(final RotationOptions rotationOptions, final EncodedImage encodedImage) {
        // Returns 0 when rotation is disabled, otherwise the image's own rotation angle.
        return !rotationOptions.rotationEnabled() ? 0 : encodedImage.getRotationAngle();
    }

    /**
     * 解码EncodedImage，支持精确裁剪
     */
    @TryCatchReviewed
    public CloseableReference<Bitmap> decodeFromEncodedImage(final EncodedImage encodedImage, final Bitmap.Config bitmapConfig, final RequiredParams requiredParams, @Nullable final ColorSpace colorSpace) {
        final int rotationAngle = getRotation(RotationOptions.autoRotateAtRenderTime(), encodedImage);
        // Stored so decodeAndTransform can rotate after decoding; each decode overwrites it.
        requiredParams.setRotationAngle(rotationAngle);

        final int inputWidth = encodedImage.getWidth();
        final int inputHeight = encodedImage.getHeight();
        // At 90 or 270 degrees, width and height swap. For example, a 4000x3000 image at 90 is
        // sized as 3000x4000, so the options match the displayed orientation.
        final int imageWidth = rotationAngle % 180 != 0 ? inputHeight : inputWidth;
        final int imageHeight = rotationAngle % 180 != 0 ? inputWidth : inputHeight;
        final Triple<BitmapFactory.Options, Rect, Integer> options =
                DecodeUtils.getDecodeOptionsForParams(requiredParams, imageWidth, imageHeight, ImageTypeUtils.getImageMimeType(encodedImage));

        final BitmapFactory.Options opt = options.getFirst();
        // Null when no exact crop is needed; otherwise it is the region that decodeFromStream
        // tries first.
        final Rect preciseClipRect = options.getSecond();
        try {
            final InputStream inputStream = encodedImage.getInputStream();
            return decodeAndTransform(
                    encodedImage,
                    inputStream,
                    requiredParams,
                    opt,
                    preciseClipRect,
                    colorSpace
            );
        } catch (final Exception e) {
            // Any exception, including decodeFromStream's IllegalStateException for a null bitmap,
            // is logged and turned into a null result.
            BitmapLog.logException(
                    "XhsDefaultDecoder.decodeFromEncodedImageWithColorSpace() failed",
                    e
            );
            return null;
        }
    }

    /**
     * Jpeg解码，数据不完整时在末尾补上EOI标记
     */
    public CloseableReference<Bitmap> decodeJpegFromEncodedImage(
            final EncodedImage encodedImage,
            final Bitmap.Config bitmapConfig,
            final RequiredParams requiredParams,
            final int length,
            @Nullable final ColorSpace colorSpace) {
        // Checked against length rather than the full buffered size, since only the first length
        // bytes are decoded.
        final boolean isJpegComplete = encodedImage.isCompleteAt(length);

        final int rotationAngle = getRotation(RotationOptions.autoRotateAtRenderTime(), encodedImage);
        requiredParams.setRotationAngle(rotationAngle);

        final int inputWidth = encodedImage.getWidth();
        final int inputHeight = encodedImage.getHeight();
        final int imageWidth = rotationAngle % 180 != 0 ? inputHeight : inputWidth;
        final int imageHeight = rotationAngle % 180 != 0 ? inputWidth : inputHeight;
        final Triple<BitmapFactory.Options, Rect, Integer> options =
                DecodeUtils.getDecodeOptionsForParams(requiredParams, imageWidth, imageHeight, ImageTypeUtils.getImageMimeType(encodedImage));

        final BitmapFactory.Options opt = options.getFirst();
        final Rect preciseClipRect = options.getSecond();
        InputStream jpegDataStream = encodedImage.getInputStream();
        Preconditions.checkNotNull(jpegDataStream);
        // The stream is limited first and the marker appended after, so the marker follows byte
        // length. With 100000 bytes buffered and length 60000, the stream yields 60000 bytes and
        // then the marker.
        if (encodedImage.getSize() > length) {
            jpegDataStream = new LimitedInputStream(jpegDataStream, length);
        }
        if (!isJpegComplete) {
            jpegDataStream = new TailAppendingInputStream(jpegDataStream, jpegEoiMarker);
        }
        try {
            return decodeAndTransform(
                    encodedImage,
                    jpegDataStream,
                    requiredParams,
                    opt,
                    preciseClipRect,
                    colorSpace
            );
        } catch (final Exception e) {

            BitmapLog.logException(
                    "decodeJPEGFromEncodedImageWithColorSpace, errorMsg = " + e.getMessage(),
                    e
            );
            // Unlike decodeFromEncodedImage, failures propagate to the caller instead of becoming
            // null.
            throw e;
        }
    }

    public final CloseableReference<Bitmap> decodeAndTransform(
            final EncodedImage encodedImage,
            final InputStream inputStream,
            final RequiredParams requiredParams,
            final BitmapFactory.Options opt,
            final Rect preciseClipRect,
            final ColorSpace colorSpace) {
        Bitmap bitmap = decodeFromStream(inputStream, requiredParams, opt, preciseClipRect, colorSpace);
        // Enlarges only when the required width exceeds the unrotated encoded width and the
        // extension info allows it. A required width of 1080 on a 720-wide image scales to 1080 by
        // the required height with FIT_X.
        if (requiredParams.getRequiredWidth() > encodedImage.getWidth()
                && requiredParams.getExtensionInfo() != null && requiredParams.getExtensionInfo().getCanEnlarge()) {
            bitmap = ScaleBitmapUtils.scaleBitmap(
                    bitmap,
                    requiredParams.getRequiredWidth(),
                    requiredParams.getRequiredHeight(),
                    CropMode.FIT_X,
                    true,
                    true);
        }
        // Rotation runs after scaling, using the angle the entry point stored in requiredParams.
        final int rotationAngle = requiredParams.getRotationAngle();
        final Bitmap rotateBitmap;
        if (rotationAngle != 0) {
            rotateBitmap = DecodeUtils.rotateBitmap(bitmap, rotationAngle);
        } else {
            rotateBitmap = bitmap;
        }

        // Closing the last reference hands the bitmap to bitmapPool.
        return CloseableReference.of(
                rotateBitmap,
                bitmapPool);
    }

    /**
     * 基础解码逻辑
     * 有裁剪区域时先尝试区域解码，出错后reset流再解码一次
     */
    @TryCatchReviewed
    public Bitmap decodeFromStream(
            final InputStream inputStream,
            final RequiredParams requiredParams,
            final BitmapFactory.Options options,
            @Nullable final Rect preciseClipRect,
            @Nullable final ColorSpace colorSpace) {
        Preconditions.checkNotNull(inputStream);
        // A zero or negative sample size is treated as 1, meaning no subsampling.
        if (options.inSampleSize <= 0) {
            options.inSampleSize = 1;
        }
        // Stays true unless a hardware config is requested on API 26+.
        boolean isIn18BitColorSpace = true;
        final int buildVersion = Build.VERSION.SDK_INT;
        final PreverificationHelper preverificationHelper = this.preverificationHelper;
        if (buildVersion >= Build.VERSION_CODES.O && preverificationHelper != null && preverificationHelper.isHardwareConfig(requiredParams.getBitmapConfig())) {
            isIn18BitColorSpace = false;
        }
        options.inPreferredConfig = requiredParams.getBitmapConfig();
        // 硬件位图：不裁剪时设为不可变，裁剪时改用ARGB_8888
        if (preciseClipRect == null && !isIn18BitColorSpace) {
            options.inMutable = false;
        } else if (preciseClipRect != null && !isIn18BitColorSpace) {
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
        // inPreferredColorSpace exists only from API 26.
        if (buildVersion >= Build.VERSION_CODES.O) {
            ColorSpace resultColorSpace = colorSpace;
            if (colorSpace == null) { // 未指定时使用SRGB
                resultColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
            }
            options.inPreferredColorSpace = resultColorSpace;
        }
        Bitmap bitmap = null;
        boolean isRegionDecoded = false;
        ByteBuffer byteBuffer = null;
        try {
            // On the region path, a temp buffer is borrowed, or newly allocated when the pool is
            // empty, and used as inTempStorage.
            if (preciseClipRect != null) {
                byteBuffer = byteBufferPool.acquire();
                if (byteBuffer == null) {
                    byteBuffer = ByteBuffer.allocate(16384);
                }
                options.inTempStorage = byteBuffer.array();
                BitmapRegionDecoder regionDecoder = null;
                try { // 不应该出现穿透try的异常，还是需要捕获一下 -
                    // Region decoder errors are logged and leave bitmap null so the full decode
                    // below takes over. The region decoder is recycled either way.
                    regionDecoder = BitmapRegionDecoder.newInstance(inputStream, true);
                    bitmap = regionDecoder.decodeRegion(preciseClipRect, options);
                    isRegionDecoded = bitmap != null;
                } catch (final Throwable throwable) {
                    BitmapLog.logThrowable(throwable);
                } finally {
                    if (regionDecoder != null) {
                        regionDecoder.recycle();
                    }
                }
            }
            if (bitmap == null) {
                // The stream is reset only when the region decoder may have read it. The full
                // decode reuses the same options without the rect, so it yields the whole,
                // possibly sampled, image rather than the crop.
                if (preciseClipRect != null) {
                    inputStream.reset();
                }
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } else if (XYUtilsCenter.isDebug) {
                final FasterFresco fasterFresco = FasterFresco.INSTANCE;
                if (fasterFresco.isPerformanceMonitor() && fasterFresco.getInfoLevel().equals(FasterFresco.InfoLevel.DETAIL)) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append("XhsDefaultDecoder.decodeFromStream, decodedBitmapWidth = ");
                    sb.append(bitmap.getWidth());
                    sb.append(", decodedBitmapHeight = ");
                    sb.append(bitmap.getHeight());
                    BitmapLog.logVerbose(sb.toString());
                }
            }
        } catch (final Throwable errorSolution) {
            // A throwable above triggers one retry that resets and decodes the whole stream. The
            // retry's result is returned directly, skipping the null check and the LocalImageCache
            // step. If the retry also fails, execution continues with whatever bitmap was already
            // set.
            BitmapLog.logException(
                    "decodeFromStream, 1, errorMsg = " + errorSolution.getMessage(),
                    errorSolution
            );
            try {
                inputStream.reset();
                return BitmapFactory.decodeStream(inputStream, null, options);
            } catch (final Throwable throwable) {
                BitmapLog.logException(
                        "decodeFromStream, 2, errorMsg = " + throwable.getMessage(),
                        throwable
                );
                throwable.printStackTrace();
            }
        } finally {
            // Runs on every path, including that early return, so a borrowed buffer goes back to
            // the pool.
            if (byteBuffer != null) {
                byteBufferPool.release(byteBuffer);
            }
        }
        // Thrown here, this is turned into null by decodeFromEncodedImage and rethrown by
        // decodeJpegFromEncodedImage.
        if (bitmap == null) {
            BitmapLog.logError("decodedBitmap is null");
            throw new IllegalStateException("decodedBitmap is null");
        }
        // The clip rect is recorded only when the region decode produced the bitmap, so the cache
        // can tell a cropped bitmap from a full one.
        final DecodeParams decodeParams = new DecodeParams(
                options.inSampleSize,
                CommonUtilsKt.getDensityScale(options),
                isRegionDecoded ? preciseClipRect : null);
        LocalImageCache.cacheBitmapIfNeeded(requiredParams, decodeParams, bitmap);
        return bitmap;
    }
}
