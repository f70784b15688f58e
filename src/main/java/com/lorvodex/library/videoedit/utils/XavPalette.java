/*
 * Builds a native palette object from a Bitmap and reads color results from it as strings through
 * the handle kept in internalObject. The constructor first shrinks the bitmap so its pixel area is
 * at most the native resize area, then builds the palette from the result. It keeps the scaled
 * copy only when it differs from the caller's bitmap. The getters return null or an empty string
 * once the handle is zero. destroy recycles the owned copy, frees the native palette and zeroes
 * the handle.
 */
package com.lorvodex.library.videoedit.utils;

import android.graphics.Bitmap;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

public class XavPalette {

    private native long nativeBuildPalette(Bitmap resizeBitmap);

    private native void nativeDestroy(long objectPtr);

    /**
     * This native call takes no handle; it supplies the maximum pixel area that scaleBitmapDown
     * shrinks to.
     */
    private native int nativeGetResizeArea();

    private native String[] nativeGetColors(long objectPtr);

    private native String nativeGetDominantColor(long objectPtr);

    private native String nativeGetVibrantColor(long objectPtr);

    private native String nativeGetLightVibrantColor(long objectPtr);

    private native String nativeGetDarkVibrantColor(long objectPtr);

    private native String nativeGetMutedColor(long objectPtr);

    private native String nativeGetLightMutedColor(long objectPtr);

    private native String nativeGetDarkMutedColor(long objectPtr);


    private String TAG = "XavPalette";

    /**
     * Zero means the palette was never built or has been destroyed; every getter and destroy check
     * for it.
     */
    private long internalObject = 0;
    /**
     * This is non-null only when scaleBitmapDown created a new scaled copy, which this instance
     * then owns and recycles in destroy.
     */
    private Bitmap resizeBitmap = null;

    public XavPalette(Bitmap bitmap) {
        internalObject = buildPalette(bitmap);
    }

    private long buildPalette(Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(bitmap, this, XavPalette.class, 66396);
        if (proxy.isSupported) {
            return (long) proxy.result;
        }

        // The order matters: the scaled bitmap must exist before the native build, and ownership
        // is decided only after the build has used it.
        resizeBitmap = scaleBitmapDown(bitmap, nativeGetResizeArea());
        long palette = nativeBuildPalette(resizeBitmap);
        // Clearing the reference when no scaling happened stops destroy from recycling the
        // caller's bitmap.
        if (resizeBitmap == bitmap) {
            resizeBitmap = null;
        }
        return palette;
    }

    private Bitmap scaleBitmapDown(Bitmap bitmap, int maxSize) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(bitmap, new Integer(maxSize), this, XavPalette.class, 66397);
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }

        // -1 means no scaling; it stays -1 when maxSize is 0 or less, or when the image is already
        // within maxSize.
        double scaleRatio = -1;
        if (maxSize > 0) {
            int currentSize = bitmap.getWidth() * bitmap.getHeight();
            if (currentSize > maxSize) {
                // The square root is taken because area scales with the square of the side. For
                // example, a 4000x3000 image (12,000,000 pixels) with a maxSize of 120,000 gives
                // sqrt(0.01) = 0.1, which makes it 400x300.
                scaleRatio = Math.sqrt((double) maxSize / (double) currentSize);
            }
        }

        if (scaleRatio <= 0) {
            // In this case the caller's own bitmap is returned, and buildPalette does not keep it for recycling.
            return bitmap;
        }

        // Rounding up means a side of 1001 at ratio 0.1 becomes 101, so the scaled area can
        // slightly exceed maxSize.
        int width = (int) Math.ceil(bitmap.getWidth() * scaleRatio);
        int height = (int) Math.ceil(bitmap.getHeight() * scaleRatio);
        // Passing false for filter turns off bilinear filtering while scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    public void destroy() {
        if (PatchProxy.proxyVoid0Para(this, XavPalette.class, 66387)) {
            return;
        }
        // A second call, or a call on an instance that was never built, only logs and returns.
        if (internalObject == 0) {
            XHSLog.errorAppLog(TAG, "Can not destroy this class");
            return;
        }

        // Only the owned scaled copy is recycled; the caller's original bitmap is never referenced
        // here.
        if (resizeBitmap != null && !resizeBitmap.isRecycled()) {
            resizeBitmap.recycle();
            resizeBitmap = null;
        }

        nativeDestroy(internalObject);

        // Zeroing the handle makes later getters return their defaults and makes a repeated
        // destroy a no-op.
        internalObject = 0;
    }

    public String[] getColors() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavPalette.class, 66388);
        if (proxy.isSupported) {
            return (String[]) proxy.result;
        }

        // getColors returns null once destroyed, whereas the single-color getters below return an
        // empty string.
        if (internalObject == 0) return null;
        return nativeGetColors(internalObject);
    }

    public String getDominantColor() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavPalette.class, 66389);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        if (internalObject == 0) return "";
        return nativeGetDominantColor(internalObject);
    }

    public String getVibrantColor() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavPalette.class, 66390);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        if (internalObject == 0) return "";
        return nativeGetVibrantColor(internalObject);
    }

    public String getDarkVibrantColor() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavPalette.class, 66392);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        if (internalObject == 0) return "";
        return nativeGetDarkVibrantColor(internalObject);
    }

    public String getLightVibrantColor() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavPalette.class, 66391);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        if (internalObject == 0) return "";
        return nativeGetLightVibrantColor(internalObject);
    }

    public String getMutedColor() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavPalette.class, 66393);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        if (internalObject == 0) return "";
        return nativeGetMutedColor(internalObject);
    }

    public String getLightMutedColor() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavPalette.class, 66394);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        if (internalObject == 0) return "";
        return nativeGetLightMutedColor(internalObject);
    }

    public String getDarkMutedColor() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavPalette.class, 66395);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        if (internalObject == 0) return "";
        return nativeGetDarkMutedColor(internalObject);
    }

}
