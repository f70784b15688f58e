/*
 * Wraps native window operations that are keyed by a long handle. createOutputWindow gets the
 * handle from native code, closeOutputWindow ends it, and every other method passes the handle
 * unchanged to its private native counterpart. Each public method first hands its boxed arguments
 * to PatchProxy with a fixed id. When the result reports isSupported, that result is returned
 * (void methods just return) and the native call is skipped. The class has no fields, so the
 * handle is the only thing that links one call to the next.
 */
package com.lorvodex.library.videoedit;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.Surface;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XavWindowProcess {

    /**
     * The caller gets a new Matrix on each call. It starts as identity and is then filled in by
     * native code for this handle.
     */
    public Matrix getTransformMatrix(long handle) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(new Long(handle),this,XavWindowProcess.class,58484);
        if (proxy.isSupported)return(Matrix)proxy.result;
        Matrix matrix = new Matrix();
        matrix.reset();
        nativeGetTransformMatrix(handle, matrix);
        return matrix;
    }

    public void SetIsFromAPPLETS(long handle) {
        if (PatchProxy.proxyVoid1Para(new Long(handle),this,XavWindowProcess.class,58477))return;
        nativeSetIsFromAPPLETS(handle);
    }


    /**
     * Overload for callers without a source type: it forwards to the five-argument form with
     * source_type 0.
     */
    public void notifySurfaceChanged(long handle, Surface surface, int width, int height) {
        if (PatchProxy.proxyVoid4Para(new Long(handle),surface,new Integer(width),new Integer(height),this,XavWindowProcess.class,58470))return;
        notifySurfaceChanged(handle, surface, width, height, 0);
    }


    public void notifySurfaceChanged(long handle, Surface surface, int width, int height, int source_type) {
        if (PatchProxy.proxyVoid5Para(new Long(handle),surface,new Integer(width),new Integer(height),new Integer(source_type),this,XavWindowProcess.class,58471))return;
        nativeNotifySurfaceChanged(handle, surface, width, height, source_type);
    }

    /**
     * Ends the native window behind a handle from createOutputWindow. Nothing here records which
     * handles are open, so the caller has to track that.
     */
    public void closeOutputWindow(long handle) {
        if (PatchProxy.proxyVoid1Para(new Long(handle),this,XavWindowProcess.class,58459))return;
        nativeCloseOutputWindow(handle);
    }

    /**
     * When the proxy takes the call, its Long result is unboxed and returned. Otherwise the new
     * handle comes directly from native creation at the requested width and height.
     */
    public long createOutputWindow(int windowWidth, int windowHeight) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(new Integer(windowWidth),new Integer(windowHeight),this,XavWindowProcess.class,58457);
        return proxy.isSupported?(Long)proxy.result:nativeCreateOutputWindow(windowWidth, windowHeight);
    }

    /**
     * The caller supplies the Rect and native code fills it. On the proxy path a Boolean is
     * returned without rect being touched.
     */
    public boolean getActualDrawingArea(long handle, Rect rect) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(new Long(handle),rect,this,XavWindowProcess.class,58466);
        if (proxy.isSupported)return(Boolean) proxy.result;
        return nativeGetActualDrawingArea(handle, rect);
    }

    public void notifyWindowSizeChanged(long handle, int screenWidth, int screenHeight) {
        if (PatchProxy.proxyVoid3Para(new Long(handle),new Integer(screenWidth),new Integer(screenHeight),this,XavWindowProcess.class,58468))return;
        nativeNotifyWindowSizeChanged(handle, screenWidth, screenHeight);
    }

    public void notifySurfaceDestroyed(long handle, Surface surface) {
        if (PatchProxy.proxyVoid2Para(new Long(handle),surface,this,XavWindowProcess.class,58474))return;
        nativeNotifySurfaceDestroyed(handle, surface);
    }

    public void setBackgroundAlpha(long handle, float backgroundAlpha) {
        if (PatchProxy.proxyVoid2Para(new Long(handle),new Float(backgroundAlpha),this,XavWindowProcess.class,58465))return;
        nativeSetBackgroundAlpha(handle, backgroundAlpha);
    }

    /**
     * Colour is passed as three separate float channels. Alpha is set apart through
     * setBackgroundAlpha.
     */
    public void setBackgroundColor(long handle, float red, float green, float blue) {
        if (PatchProxy.proxyVoid4Para(new Long(handle),new Float(red),new Float(green),new Float(blue),this,XavWindowProcess.class,58464))return;
        nativeSetBackgroundColor(handle, red, green, blue);
    }

    public void setColorSpaceWindowMode(long handle, int windowMode) {
        if (PatchProxy.proxyVoid2Para(new Long(handle),new Integer(windowMode),this,XavWindowProcess.class,58462))return;
        nativeSetColorSpaceWindowMode(handle, windowMode);
    }

    public void setDecodeToSurface(long handle, boolean decodeToSurface) {
        if (PatchProxy.proxyVoid2Para(new Long(handle),new Boolean(decodeToSurface),this,XavWindowProcess.class,58485))return;
        nativeSetDecodeToSurface(handle, decodeToSurface);
    }

    public void setIsSurfaceView(long handle, boolean isSurfaceView) {
        if (PatchProxy.proxyVoid2Para(new Long(handle),new Boolean(isSurfaceView),this,XavWindowProcess.class,58458))return;
        nativeSetIsSurfaceView(handle, isSurfaceView);
    }



    /**
     * After the proxy check a null matrix returns quietly, so the native call only ever receives a
     * non-null Matrix.
     */
    public void setTransformMatrix(long handle, Matrix matrix) {
        if (PatchProxy.proxyVoid2Para(new Long(handle),matrix,this,XavWindowProcess.class,58480))return;
        if (matrix == null) {
            return;
        }
        nativeSetTransformMatrix(handle, matrix);
    }

    public void setWindowFillMode(long handle, int windowFillMode) {
        if (PatchProxy.proxyVoid2Para(new Long(handle),new Integer(windowFillMode),this,XavWindowProcess.class,58460))return;
        nativeSetWindowFillMode(handle, windowFillMode);
    }

    /**
     * A pass-through like the setters above, with the handle as its only argument.
     */
    public void clearVideoFrame(long handle) {
        if (PatchProxy.proxyVoid1Para(new Long(handle),this,XavWindowProcess.class,58467))return;
        nativeClearVideoFrame(handle);
    }

    private native void nativeClearVideoFrame(long handle);

    private native void nativeCloseOutputWindow(long handle);

    private native long nativeCreateOutputWindow(int windowWidth, int windowHeight);

    private native boolean nativeGetActualDrawingArea(long handle, Rect rect);

    private native void nativeNotifySurfaceChanged(long handle, Surface surface, int width, int height, int source_type);

    private native void nativeNotifySurfaceDestroyed(long handle, Surface surface);

    private native void nativeNotifyWindowSizeChanged(long handle, int screenWidth, int screenHeight);

    private native void nativeSetBackgroundAlpha(long handle, float background_alpha);

    private native void nativeSetBackgroundColor(long handle, float red, float green, float blue);

    private native void nativeSetColorSpaceWindowMode(long handle, int windowMode);

    private native void nativeSetDecodeToSurface(long handle, boolean decodeToSurface);

    private native void nativeSetIsFromAPPLETS(long handle);

    private native void nativeSetIsSurfaceView(long handle, boolean isSurfaceView);

    private native void nativeSetWindowFillMode(long handle, int windowFillMode);

    private native void nativeGetTransformMatrix(long handle, Matrix matrix);

    private native void nativeSetTransformMatrix(long handle, Matrix matrix);
}
