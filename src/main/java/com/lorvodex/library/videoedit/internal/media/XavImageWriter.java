/*
 * Wraps an Android ImageWriter that feeds RGBA_8888 frames, tagged with a chosen data space, into
 * a Surface supplied by the caller. The constructor builds the writer through reflection on
 * ImageWriter.Builder, and only on API 33 and above; otherwise the instance stays unusable. For
 * each frame, callers use dequeueInputImage to fetch an Image into mImage, then getHardwareBuffer
 * to expose its buffer, then queueInputImage to stamp the data space and timestamp and submit it.
 * Every public step checks isValid, which combines a non-null writer, a valid Surface and the
 * mRunning flag. Each method first lets PatchProxy supply a substitute result whenever it reports
 * isSupported.
 */
package com.lorvodex.library.videoedit.internal.media;

import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.ImageWriter;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@androidx.annotation.RequiresApi
public class XavImageWriter {
    private static final String TAG = "XavImageWriter";

    private ImageWriter mImageWriter = null;
    private Surface mSurface = null;
    private Image mImage = null;
    private HardwareBuffer mHardwareBuffer = null;

    /**
     * Data-space values passed to setDataSpace. BT709 stays in mCurrentColorSpace only when the
     * constructor returns early on a null surface; otherwise the constructor overwrites it.
     */
    private final int BT2020 = 302383104;
    private final int BT709 = 281083904;
    private final int P3 = 143261696;

    private int mCurrentColorSpace = BT709;
    /**
     * Starts true, so it is still true after a null-surface return; isValid fails there anyway
     * because mImageWriter stays null.
     */
    private boolean mRunning = true;
    public XavImageWriter(int width, int height, Surface surface, int maxImages, int colorSpace) {
        // With no surface nothing is built and mImageWriter stays null, so every later isValid
        // check returns false.
        if (surface == null) {
            XHSLog.errorAppLog(TAG, "Constructor: surface is null");
            return;
        }
        mSurface = surface;
        mCurrentColorSpace = colorSpace;

        // ImageWriter.Builder and its setters are used only from API 33; below that the writer is
        // never created and mRunning is set false.
        if (android.os.Build.VERSION.SDK_INT >= 33) {  // Android 13 (API 33) 及以上
            try {
                // 通过反射使用 ImageWriter.Builder
                Class<?> builderClass = Class.forName("android.media.ImageWriter$Builder");
                Object builder = builderClass.getDeclaredConstructor(Surface.class).newInstance(surface);

                // 获取并调用 setMaxImages 方法
                Method setMaxImages = builderClass.getMethod("setMaxImages", int.class);
                // Each builder setter returns the builder, so each invoke result is passed into
                // the next call. Any reflection failure, including one thrown inside a setter or
                // build, lands in the catch below.
                Object builderWithMaxImages = setMaxImages.invoke(builder, maxImages);

                // 获取并调用 setWidthAndHeight 方法
                Method setWidthAndHeight = builderClass.getMethod("setWidthAndHeight", int.class, int.class);
                Object builderWithSize = setWidthAndHeight.invoke(builderWithMaxImages, width, height);

                // 获取并调用 setHardwareBufferFormat 方法
                Method setHardwareBufferFormat = builderClass.getMethod("setHardwareBufferFormat", int.class);
                // The buffer format is fixed at RGBA_8888; colorSpace only sets the data space.
                Object builderWithFormat = setHardwareBufferFormat.invoke(builderWithSize, HardwareBuffer.RGBA_8888);

                // 获取并调用 setDataSpace 方法
                Method setDataSpace = builderClass.getMethod("setDataSpace", int.class);
                Object finalBuilder = setDataSpace.invoke(builderWithFormat, colorSpace);

                // 调用 build 方法，获取ImageWriter实例
                Method build = builderClass.getMethod("build");
                mImageWriter = (ImageWriter) build.invoke(finalBuilder);
                mRunning = true;

            } catch (Exception e) {
                XHSLog.errorAppLogWithThrowable(TAG, "Failed to create ImageWriter with Builder", e);
                // mImageWriter is still null here, so the object reports invalid for the rest of
                // its life.
                mRunning = false;
            }
        } else {
            // Android 13 之前的版本不创建 ImageWriter
            XHSLog.errorAppLog(TAG, "no support create image writer in old version");
            mRunning = false;
        }
    }

    /**
     * A missing surface or any exception from Surface.isValid counts as invalid rather than
     * propagating.
     */
    private boolean isSurfaceValid() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavImageWriter.class, 60566);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (mSurface == null) {
            return false;
        }
        try {
            return mSurface.isValid();
        } catch (Exception e) {
            XHSLog.errorAppLogWithThrowable(TAG, "Error checking surface validity", e);
            return false;
        }
    }

    /**
     * Closes only the current Image and HardwareBuffer and leaves mImageWriter open; release()
     * closes the writer. When isValid fails, for example after stop(), it returns false without
     * closing anything.
     */
    public boolean close() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavImageWriter.class, 60563);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isValid()) {
            XHSLog.errorAppLog(TAG, "close: mImageWriter is null");
            return false;
        }
        if (mImage != null) {
            mImage.close();
        }
        if (mHardwareBuffer != null) {
            mHardwareBuffer.close();
        }
        return true;
    }

    /**
     * Must come first in each frame, because getHardwareBuffer and queueInputImage both read
     * mImage. A null dequeue result is stored and reported as false.
     */
    public boolean dequeueInputImage() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavImageWriter.class, 60554);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isValid()) {
            XHSLog.errorAppLog(TAG, "dequeueInputImage: ImageWriter or Surface is invalid");
            return false;
        }
        
        try {
            mImage = mImageWriter.dequeueInputImage();
            if (mImage == null) {
                XHSLog.errorAppLog(TAG, "dequeueInputImage: failed to dequeue image");
                return false;
            }
            return true;
        } catch (IllegalStateException e) {
            XHSLog.errorAppLogWithThrowable(TAG, "dequeueInputImage: Surface has been abandoned or ImageWriter is closed", e);
            return false;
        } catch (Exception e) {
            XHSLog.errorAppLogWithThrowable(TAG, "dequeueInputImage: Unexpected error", e);
            return false;
        }
    }

    /**
     * Reads the buffer of the image from the latest dequeueInputImage and caches it in
     * mHardwareBuffer, so close() and stop() can close it. If no image has been dequeued, the
     * failure on the null mImage is caught by the generic branch and null is returned.
     */
    public HardwareBuffer getHardwareBuffer() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavImageWriter.class, 60555);
        if (result.isSupported) {
            return (HardwareBuffer) result.result;
        }
        if (!isValid()) {
            XHSLog.errorAppLog(TAG, "getHardwareBuffer: ImageWriter or Surface is invalid");
            return null;
        }
        
        try {
            mHardwareBuffer = mImage.getHardwareBuffer();
            if (mHardwareBuffer == null) {
                XHSLog.errorAppLog(TAG, "getHardwareBuffer: failed to get hardware buffer");
                return null;
            }
            return mHardwareBuffer;
        } catch (IllegalStateException e) {
            XHSLog.errorAppLogWithThrowable(TAG, "getHardwareBuffer: Image or Surface is no longer valid", e);
            return null;
        } catch (Exception e) {
            XHSLog.errorAppLogWithThrowable(TAG, "getHardwareBuffer: Unexpected error", e);
            return null;
        }
    }

    /**
     * The data space is applied reflectively on every frame. If that lookup or call fails, the
     * method returns false before queueing, so the image is not submitted.
     */
    public boolean queueInputImage(long nativeWindowBufferTimestamp) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Long(nativeWindowBufferTimestamp), this, XavImageWriter.class, 60559);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isValid()) {
            XHSLog.errorAppLog(TAG, "queueInputImage: ImageWriter or Surface is invalid");
            return false;
        }
        
        try {
            // Uses mCurrentColorSpace, so a setColorSpace call takes effect on the next queued
            // frame.
            Method setDataSpace = mImage.getClass().getMethod("setDataSpace", int.class);
            setDataSpace.invoke(mImage, mCurrentColorSpace);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            XHSLog.errorAppLogWithThrowable(TAG, "setDataSpace not supported on this Android version", e);
            return false;
        }
        
        try {
            // The timestamp is set on the image before queueing, so it is attached to the frame
            // the writer sends.
            mImage.setTimestamp(nativeWindowBufferTimestamp);
            mImageWriter.queueInputImage(mImage);
            return true;
        } catch (IllegalStateException e) {
            XHSLog.errorAppLogWithThrowable(TAG, "queueInputImage: Surface has been abandoned or ImageWriter is closed", e);
            return false;
        } catch (Exception e) {
            XHSLog.errorAppLogWithThrowable(TAG, "queueInputImage: Unexpected error", e);
            return false;
        }
    }

    /**
     * Closes the underlying writer and clears it, which makes isValid false for all later calls.
     * mImage and mHardwareBuffer are left to close() or stop().
     */
    public void release() {
        if (PatchProxy.proxyVoid0Para(this, XavImageWriter.class, 60569)) {
            return;
        }
        if (mImageWriter != null) {
            mImageWriter.close();
            mImageWriter = null;
        }
    }

    /**
     * Only stores the value for later queueInputImage calls. When the writer is invalid it returns
     * false and keeps the old value.
     */
    public boolean setColorSpace(int colorSpace) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(colorSpace), this, XavImageWriter.class, 60558);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isValid()) {
            XHSLog.errorAppLog(TAG, "setColorSpace: ImageWriter or Surface is invalid");
            return false;
        }
        mCurrentColorSpace = colorSpace;
        return true;
    }

    /**
     * Clearing mRunning makes isValid false, so afterwards the frame methods return false or null
     * and close() returns early. For that reason stop closes the current image and buffer itself;
     * the writer stays open until release().
     */
    public void stop() {
        if (PatchProxy.proxyVoid0Para(this, XavImageWriter.class, 60568)) {
            return;
        }
        mRunning = false;
        if (mImage != null) {
            mImage.close();
        }
        if (mHardwareBuffer != null) {
            mHardwareBuffer.close();
        }
    }

    public ImageWriter getImageWriter() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavImageWriter.class, 60553);
        if (result.isSupported) {
            return (ImageWriter) result.result;
        }
        return mImageWriter;
    }

    public boolean isValid() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavImageWriter.class, 60564);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The null check runs first, and && stops at the first false term, so isSurfaceValid runs
        // only when a writer exists. mRunning is false after stop() or a failed construction.
        return (mImageWriter != null) && isSurfaceValid() && mRunning;
    }
}
