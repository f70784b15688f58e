/*
 * Fresco image decoder that picks a decode path from the image format. decode first makes sure the
 * EncodedImage carries a known format, sniffing the stream when needed, then goes through
 * delegateDecoder to decodeByFormat. HEIF goes to the platform decoder, JPEG and other static
 * formats go to the shared XhsDefaultDecoder, GIF and animated WebP go to decoders from Fresco's
 * AnimatedFactory, and unknown formats fail. The GIF, WebP, default and platform decoders are
 * static, built lazily and shared by every instance. requiredParams is per instance and also
 * drives equals and hashCode.
 */
package com.meltezo.bitmap_utils.decoder;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatChecker;
import com.facebook.imagepipeline.animated.factory.AnimatedFactory;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfigInterface;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.decoder.DecodeException;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.platform.PlatformDecoder;
import com.facebook.imagepipeline.transformation.BitmapTransformation;
import com.meltezo.bitmap_utils.log.BitmapLog;
import com.meltezo.bitmap_utils.model.RequiredParams;
import com.meltezo.bitmap_utils.utils.CommonUtils;
import com.meltezo.bitmap_utils.utils.FrescoUtils;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.xyreif.fresco.decoder.XYPlatformDecoder;

import java.lang.reflect.Method;
import java.util.Objects;

public class CustomDecoder implements ImageDecoder {

    /**
     * Obtained reflectively by getAnimatedFactory and stays null when that lookup fails, in which
     * case this instance leaves the static GIF and WebP decoders untouched.
     */
    @Nullable
    public AnimatedFactory animatedFactory;

    /**
     * Shared by all instances and filled in the constructor together with webpDecoder. While
     * either is null, decodeGif or decodeWebp falls back to decodeStatic.
     */
    @Nullable
    public static ImageDecoder gifDecoder;

    @Nullable
    public static ImageDecoder webpDecoder;

    @Nullable
    public static XhsDefaultDecoder defaultDecoder;

    @Nullable
    public static PlatformDecoder platformDecoder;

    /**
     * Read once when the class loads, so Fresco must already be initialized before CustomDecoder
     * is first used. It supplies the pool factory and experiments for getDefaultDecoder and the
     * bitmap pool for createPlatformDecoder.
     */
    public static final ImagePipelineConfigInterface config = Fresco.getImagePipeline().getConfig();

    public static PlatformDecoder createPlatformDecoder() {
        final PlatformDecoder src = Fresco.getImagePipelineFactory().getPlatformDecoder();
        // An existing XYPlatformDecoder is returned as is rather than being wrapped a second time.
        if (!(src instanceof XYPlatformDecoder)) {
            return new XYPlatformDecoder(
                    src,
                    config.getPoolFactory().getBitmapPool(),
                    1,
                    4,
                    true,
                    1,
                    true
            );
        } else {
            return src;
        }
    }

    @NonNull
    public static XhsDefaultDecoder createDefaultDecoder(final PoolFactory poolFactory, final boolean replacePlatformDecoder) {
        // Both branches pass the bitmap pool, the flex byte array pool's thread count, and a
        // synchronized buffer pool whose capacity equals that count. The XhsDefaultDecoder
        // constructor fills that pool with one buffer per thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final int maxNumThreads = poolFactory.getFlexByteArrayPoolMaxNumThreads();

            return new OreoDecoder(
                    poolFactory.getBitmapPool(),
                    maxNumThreads,
                    new Pools.SynchronizedPool<>(maxNumThreads));
        } else {
            final int maxNumThreads = poolFactory.getFlexByteArrayPoolMaxNumThreads();

            return new ArtDecoder(
                    poolFactory.getBitmapPool(),
                    maxNumThreads,
                    new Pools.SynchronizedPool<>(maxNumThreads));
        }
    }

    @NonNull
    public static PlatformDecoder getPlatformDecoder() {
        // Built on the first call and then reused by every instance.
        if (platformDecoder == null) {
            platformDecoder = createPlatformDecoder();
        }
        return platformDecoder;
    }

    @NonNull
    public static XhsDefaultDecoder getDefaultDecoder() {
        // The constructor calls this, so decodeStatic and decodeJpeg can read defaultDecoder
        // directly.
        if (defaultDecoder == null) {
            defaultDecoder = createDefaultDecoder(
                    config.getPoolFactory(),
                    config.getExperiments().isGingerbreadDecoderEnabled()
            );
        }
        return defaultDecoder;
    }

    public CustomDecoder(final RequiredParams requiredParams) {
        animatedFactory = getAnimatedFactory();
        if (animatedFactory != null) {
            // The animated decoders are refilled only while at least one is still null, and both
            // then come from this instance's factory.
            if (gifDecoder == null || webpDecoder == null) {
                gifDecoder = animatedFactory.getGifDecoder();
                webpDecoder = animatedFactory.getWebPDecoder();
            }
        }
        // Called for its side effect of filling the static defaultDecoder before any decode runs.
        getDefaultDecoder();
        this.requiredParams = requiredParams;
    }

    @Nullable
    @TryCatchReviewed
    public final AnimatedFactory getAnimatedFactory() {
        // A failed lookup leaves the field null, so the next call tries the reflection again.
        if (animatedFactory == null) {
            final ImagePipelineFactory pipelineFactory = Fresco.getImagePipelineFactory();
            try {
                // The pipeline factory's getAnimatedFactory is looked up by name and invoked with
                // setAccessible, so its visibility does not matter. Any exception is logged and
                // null is returned.
                final Method getAnimatedFactoryMethod = CommonUtils.findMethod(
                        pipelineFactory,
                        "getAnimatedFactory"
                );
                getAnimatedFactoryMethod.setAccessible(true);
                animatedFactory = (AnimatedFactory) getAnimatedFactoryMethod.invoke(pipelineFactory);
            } catch (final Exception e) {
                BitmapLog.logException(
                        "CustomDecoder.getAnimatedFactory() failed",
                        e
                );
            }
        }
        return animatedFactory;
    }

    @Override
    public CloseableImage decode(@NonNull final EncodedImage encodedImage, final int length, @NonNull final QualityInfo qualityInfo, @NonNull final ImageDecodeOptions options) {
        // The detected format is stored back on the image because decodeByFormat reads it from
        // encodedImage, not from this local variable.
        ImageFormat imageFormat = encodedImage.getImageFormat();
        if (imageFormat == null || imageFormat == ImageFormat.UNKNOWN) {
            imageFormat = ImageFormatChecker.getImageFormat_WrapIOException(encodedImage.getInputStream());
            encodedImage.setImageFormat(imageFormat);
        }
        return delegateDecoder.decode(encodedImage, length, qualityInfo, options);
    }

    private CloseableImage decodeByFormat(final EncodedImage encodedImage, final int length, final QualityInfo qualityInfo, final ImageDecodeOptions options) {
        final ImageFormat imageFormat = encodedImage.getImageFormat();
        // For example, a PNG or a static WebP matches none of the named formats and ends in
        // decodeStatic, while an animated WebP goes to decodeWebp.
        if (imageFormat == DefaultImageFormats.HEIF) {
            return decodeWithPlatform(encodedImage, length, qualityInfo, options);
        } else if (imageFormat == DefaultImageFormats.JPEG) {
            return decodeJpeg(encodedImage, length, qualityInfo, options);
        } else if (imageFormat == DefaultImageFormats.GIF) {
            return decodeGif(encodedImage, length, qualityInfo, options);
        } else if (imageFormat == DefaultImageFormats.WEBP_ANIMATED) {
            return decodeWebp(encodedImage, length, qualityInfo, options);
        } else if (imageFormat == ImageFormat.UNKNOWN) {
            // For an unknown format, the stream header in hex and the request URI (empty when
            // unknown) go into both the log and the DecodeException message.
            final String imageStreamHeaderBytesHexStr = FrescoUtils.INSTANCE.getHeaderHexString(encodedImage.getInputStream());
            final StringBuilder errorMsgSB = new StringBuilder();
            errorMsgSB.append("unknown image format, imageStreamHeaderBytesHexStr = ");
            errorMsgSB.append(imageStreamHeaderBytesHexStr);
            errorMsgSB.append(", url = ");
            errorMsgSB.append(requiredParams == null || requiredParams.getRealUri() == null ? "" : requiredParams.getRealUri().toString());
            final String errorMsg = errorMsgSB.toString();
            BitmapLog.logError(errorMsg);
            throw new DecodeException(
                    errorMsg,
                    encodedImage
            );
        } else {
            return decodeStatic(encodedImage, options);
        }
    }

    public CloseableImage decodeWithPlatform(final EncodedImage encodedImage, final int length, final QualityInfo qualityInfo, final ImageDecodeOptions options) {
        // The platform path ignores length and requiredParams, decodes with a null region and
        // always reports full quality. A null reference becomes a null image.
        final CloseableReference<Bitmap> bitmapReference =
                getPlatformDecoder().decodeFromEncodedImage(encodedImage, options.bitmapConfig, null);
        if (bitmapReference == null) {
            return null;
        }

        try {
            applyTransformation(options.bitmapTransformation, bitmapReference);
            return new CloseableStaticBitmap(
                    bitmapReference,
                    ImmutableQualityInfo.FULL_QUALITY,
                    encodedImage.getRotationAngle(),
                    encodedImage.getExifOrientation()
            );
        } finally {
            // The finally block drops this method's reference even when the transformation throws.
            // CloseableStaticBitmap holds its own clone, so the returned image stays valid.
            bitmapReference.close();
        }
    }

    public CloseableImage decodeGif(final EncodedImage encodedImage, final int length, final QualityInfo qualityInfo, final ImageDecodeOptions options) {
        // -1 marks an unknown dimension. If either is unknown the GIF is rejected, and the URI is
        // logged only when one is known.
        if (encodedImage.getWidth() == -1 || encodedImage.getHeight() == -1) {
            if (requiredParams != null && requiredParams.getRealUri() != null) {
                final String errorMsg =
                        "image width or height is incorrect, url = " + requiredParams.getRealUri().toString();
                BitmapLog.logError(errorMsg);
            }
            throw new DecodeException(
                    "image width or height is incorrect",
                    encodedImage
            );
        } else if (options.forceStaticImage || gifDecoder == null) {
            // Used when the caller forces a static image or no animated GIF decoder is available.
            return decodeStatic(encodedImage, options);
        }
        return gifDecoder.decode(encodedImage, length, qualityInfo, options);
    }

    public CloseableImage decodeWebp(final EncodedImage encodedImage, final int length, final QualityInfo qualityInfo, final ImageDecodeOptions options) {
        if (webpDecoder == null) {
            // Without an animated WebP decoder the image is decoded as a single static bitmap.
            return decodeStatic(encodedImage, options);
        }
        return webpDecoder.decode(encodedImage, length, qualityInfo, options);
    }

    public CloseableStaticBitmap decodeStatic(final EncodedImage encodedImage, final ImageDecodeOptions options) {
        // The default decoder returns null on failure, and that null is passed on here as a null
        // image; closing mirrors decodeWithPlatform.
        final CloseableReference<Bitmap> bitmapReference = defaultDecoder.decodeFromEncodedImage(
                encodedImage,
                options.bitmapConfig,
                requiredParams,
                options.colorSpace
        );
        if (bitmapReference == null) {
            return null;
        }
        try {
            applyTransformation(options.bitmapTransformation, bitmapReference);
            // Always reports full quality, unlike decodeJpeg, which keeps the caller's
            // qualityInfo.
            return new CloseableStaticBitmap(
                    bitmapReference,
                    ImmutableQualityInfo.FULL_QUALITY,
                    encodedImage.getRotationAngle(),
                    encodedImage.getExifOrientation()
            );
        } finally {
            bitmapReference.close();
        }
    }

    public CloseableStaticBitmap decodeJpeg(final EncodedImage encodedImage, final int length, final QualityInfo qualityInfo, final ImageDecodeOptions options) {
        // Only the first length bytes are decoded, and an end marker is appended to an incomplete
        // JPEG, so a partial image can result. Errors from this call propagate as exceptions
        // instead of a null.
        final CloseableReference<Bitmap> bitmapReference = defaultDecoder.decodeJpegFromEncodedImage(
                encodedImage,
                options.bitmapConfig,
                requiredParams,
                length,
                options.colorSpace
        );
        try {
            applyTransformation(options.bitmapTransformation, bitmapReference);
            return new CloseableStaticBitmap(
                    bitmapReference,
                    qualityInfo,
                    encodedImage.getRotationAngle(),
                    encodedImage.getExifOrientation()
            );
        } finally {
            bitmapReference.close();
        }
    }

    /**
     * A null transformation leaves the bitmap untouched. Otherwise the bitmap is changed in place:
     * alpha is switched on first when transformation.modifiesTransparency() asks for it, then transform runs.
     */
    public final void applyTransformation(@Nullable final BitmapTransformation transformation, final CloseableReference<Bitmap> bitmapRef) {
        if (transformation == null) {
            return;
        }

        final Bitmap bitmap = bitmapRef.get();
        if (transformation.modifiesTransparency()) {
            bitmap.setHasAlpha(true);
        }
        transformation.transform(bitmap);
    }

    /**
     * As an instance field initializer this is set before the constructor body runs, even though
     * it is declared after the constructor, so decode works on any constructed instance.
     */
    public final ImageDecoder delegateDecoder = (encodedImage, length, qualityInfo, options) -> decodeByFormat(encodedImage, length, qualityInfo, options);

    /**
     * Passed to the default decoder, which writes the rotation angle into it, so each decode
     * changes this object.
     */
    public RequiredParams requiredParams;

    @Override
    public int hashCode() {
        // Consistent with equals, since both use only requiredParams; decoders built for equal
        // params are interchangeable as keys.
        return Objects.hash(requiredParams);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {  // 比较两个对象的地址是否相同，即是否是对同一个对象的引用，如果是直接返回true。
            return true;
        }
        // Exact class comparison, so a subclass instance never equals a CustomDecoder.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        final CustomDecoder customDecoder = (CustomDecoder) object;
        return Objects.equals(requiredParams, customDecoder.requiredParams);
    }
}
