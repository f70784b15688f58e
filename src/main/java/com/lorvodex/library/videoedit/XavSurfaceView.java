/*
 * Shows rendered video on a SurfaceView through a native output window handle that is created in
 * the constructor and handed to XavWindowProcess by the surface callbacks and the setters.
 * SurfaceHolder callbacks forward surface changes and destruction, and onSizeChanged forwards the
 * view size. A reentrant lock guards the handle, so a caller holding it via lockInternalObject
 * keeps detach and release from closing the window underneath. With reuse enabled the window
 * survives detach and release must close it. On API 35 and up the BT2020 HDR color mode also
 * raises the surface's HDR headroom.
 */
package com.lorvodex.library.videoedit;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorvodex.library.videoedit.globalModel.REGlobalConfig;
import com.lorvodex.redlinker.RedLinkerHelper;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.lang.reflect.Method;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class XavSurfaceView extends SurfaceView
        implements SurfaceHolder.Callback {
    public static class FillMode {
        //Crop to window
        public static final int PRESERVE_ASPECT_CROP = 0;
        //Fit in window with two blank parts in one direction
        public static final int PRESERVE_ASPECT_FIT = 1;
        //Stretch to window
        public static final int STRETCH = 2;
        //Crop to window, aligned to the top
        public static final int PRESERVE_ASPECT_TOP_ALIGN = 3;
    }
    public static class ColorWindowConfig {
        //default
        public static final int WINDOW_DEFAULT = 0;
        //Display P3 color
        public static final int WINDOW_P3 = 1;
        //Display BT2020 HDR color
        public static final int WINDOW_HDR_BT2020 = 2;
    }

    static {
        RedLinkerHelper linker = RedLinkerHelper.INSTANCE;
        linker.loadLibrary("c++_shared");
        linker.loadLibrary("InsightWrapper");
        linker.loadLibrary("zeusEngine");
        linker.loadLibrary("ares");
    }

    private static final String TAG = "XavSurfaceView";

    private XavWindowProcess xavWindowProcess = null;

    /**
     * The config is stored as given after init has already created the window, without the range
     * check setColorSpaceWindowMode applies; it takes effect at the next surfaceChanged.
     */
    public XavSurfaceView(Context context, int windowConfig) {
        super(context);
        init();
        m_windowConfig = windowConfig;
    }

    private void init() {
        if (PatchProxy.proxyVoid0Para(this, XavSurfaceView.class, 58279)) {
            return;
        }
        xavWindowProcess = new XavWindowProcess();
        this.getHolder().addCallback(this);
        // Outside the layout editor the window is created during construction, so the handle
        // already exists when the first surface callback arrives.
        if (!this.isInEditMode()) {
            m_internalObject = xavWindowProcess.createOutputWindow(m_fillMode, 0);
            xavWindowProcess.setIsSurfaceView(m_internalObject, true);
        }
    }

    public XavSurfaceView(Context context) {
        super(context);
        init();
    }

    public XavSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XavSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public XavSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    public long m_internalObject = 0; //Native handle of the output window
    /**
     * Held by detach and release while they close and zero the handle, and exposed through
     * lockInternalObject so callers can keep the handle from closing while they use it.
     */
    private final Lock m_internalObjectLock = new ReentrantLock();

    public  int m_fillMode = FillMode.PRESERVE_ASPECT_FIT;

    public String m_backgrondColor = "#000000";

    private boolean m_enableReuseView = false; //Whether to keep the output window when detached from window

    private int m_windowConfig = ColorWindowConfig.WINDOW_DEFAULT; //0 :default   1: p3  2:bt2020

    /**
     * Read once at construction and used as the headroom whenever BT2020 HDR mode is applied.
     */
    private final float m_hdrValue = REGlobalConfig.getHDRLightValue();

    /**
     * Each call must be matched by unlockInternalObject on the same thread; while held, detach and
     * release block.
     */
    public void lockInternalObject()
    {
        if (PatchProxy.proxyVoid0Para(this, XavSurfaceView.class, 58277)) {
            return;
        }
        m_internalObjectLock.lock();
    }

    public void unlockInternalObject()
    {
        if (PatchProxy.proxyVoid0Para(this, XavSurfaceView.class, 58278)) {
            return;
        }
        m_internalObjectLock.unlock();
    }

    public long getInternalObject()
    {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavSurfaceView.class, 58275);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        return m_internalObject;
    }

    /***************** Surface Call Backs ***********************/
    /**
     * Surface被销毁
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (PatchProxy.proxyVoid1Para(holder, this, XavSurfaceView.class, 58273)) {
            return;
        }
        XHSLog.errorAppLog(TAG, "surfaceDestroyed");

        if (!this.isInEditMode()) {
            if (m_internalObject != 0) {
                // The native window is told while the holder's Surface is still available, so it
                // stops drawing before the surface goes away.
                xavWindowProcess.notifySurfaceDestroyed(m_internalObject, holder.getSurface());
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (PatchProxy.proxyVoid1Para(holder, this, XavSurfaceView.class, 58271)) {
            return;
        }
        // Only logs; the native window first receives the Surface in surfaceChanged, which
        // SurfaceHolder calls after creation.
        XHSLog.errorAppLog(TAG, "surfaceCreated");
    }

    /**
     * surface创建或改变尺寸
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (PatchProxy.proxyVoid4Para(holder, new Integer(format), new Integer(width), new Integer(height), this,
                XavSurfaceView.class, 58269)) {
            return;
        }


        XHSLog.errorAppLog(TAG, "surfaceChanged");
        if (!this.isInEditMode()) {
            // Empty sizes and a closed window are skipped, so the native side only ever sees a
            // Surface with a real size.
            if (width >= 1 && height >= 1 && m_internalObject != 0) {
                // The headroom is raised before notifying the native window, and only for BT2020
                // on API 35 with a valid Surface; e.g. config 2 on API 35 applies m_hdrValue, then
                // notifies.
                if (Build.VERSION.SDK_INT >= 35 && holder.getSurface() != null && holder.getSurface().isValid()) {
                    if(m_windowConfig == ColorWindowConfig.WINDOW_HDR_BT2020) {
                        invokeSetDesiredHdrHeadroom(m_hdrValue);
                        XHSLog.errorAppLog(TAG, "setDesiredHdrHeadroom in surface changed");
                    }
                }
                xavWindowProcess.notifySurfaceChanged(m_internalObject, holder.getSurface(), width, height, m_windowConfig);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.proxyVoid4Para(new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh), this,
                XavSurfaceView.class, 58268)) {
            return;
        }
        if (!this.isInEditMode()) {
            if(m_internalObject != 0) {
                // Reports the view's own size, which can differ from the surface size sent by
                // surfaceChanged.
                xavWindowProcess.notifyWindowSizeChanged(m_internalObject, w, h);
            }
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 未开启复用时，关闭输出窗口并移除回调
     */
    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxyVoid0Para(this, XavSurfaceView.class, 58266)) {
            return;
        }
        // With reuse enabled the window and callback stay in place, so a reattached view keeps
        // drawing into the same handle.
        if (m_enableReuseView == false) {
            m_internalObjectLock.lock();

            if (!this.isInEditMode()) {
                if (m_internalObject != 0) {
                    xavWindowProcess.closeOutputWindow(m_internalObject);
                }
            }
            // Zeroed while still holding the lock, so a caller who locks next sees 0 rather than a
            // closed handle.
            m_internalObject = 0;

            m_internalObjectLock.unlock();

            // Removing the callback stops further surface events from reaching a view whose window
            // is gone.
            this.getHolder().removeCallback(this);
        }
        super.onDetachedFromWindow();
    }
    /***************** Surface Call Backs End ***********************/

    public void setEnableReuseView(boolean enableReuseView) {
        if (PatchProxy.proxyVoid1Para(new Boolean(enableReuseView), this, XavSurfaceView.class, 58260)) {
            return;
        }
        m_enableReuseView = enableReuseView;
    }

    public void release() {
        if (PatchProxy.proxyVoid0Para(this, XavSurfaceView.class, 58264)) {
            return;
        }

        // Closes the window under the lock; a second call finds 0 and does nothing, which is how
        // reused views are finally closed.
        m_internalObjectLock.lock();

        if (m_internalObject != 0) {
            xavWindowProcess.closeOutputWindow(m_internalObject);
            m_internalObject = 0;
        }

        m_internalObjectLock.unlock();
    }

    public void clearVideoFrame()
    {
        if (PatchProxy.proxyVoid0Para(this, XavSurfaceView.class, 58259)) {
            return;
        }
        xavWindowProcess.clearVideoFrame(m_internalObject);
    }

    public String getBackgroundColor()
    {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavSurfaceView.class, 58258);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return m_backgrondColor;
    }

    public boolean setBackgroundColor(final String color)
    {
        PatchProxyResult proxy = PatchProxy.proxy1Para(color, this, XavSurfaceView.class, 58256);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Null or empty strings are rejected before parsing; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if (color == null) {
            return false;
        }
        if (color.isEmpty()) {
            return false;
        }
        int originColorInt = Color.parseColor(m_backgrondColor);
        int newColorInt = Color.parseColor(color);
        // Colors are compared as parsed ints, so "#000000" and "#FF000000" count as equal and skip
        // the native call.
        if (originColorInt == newColorInt) {
            return  true;
        }
        m_backgrondColor = color;

        int red = Color.red(newColorInt);
        int green = Color.green(newColorInt);
        int blue = Color.blue(newColorInt);

        // Channels are scaled to 0..1 and alpha is dropped; e.g. "#FF8000" gives 1.0, about 0.502
        // and 0.0.
        xavWindowProcess.setBackgroundColor(m_internalObject, red/255f, green/255f, blue/255f);
        return  true;
    }

    public Rect getActualDrawingArea()
    {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavSurfaceView.class, 58255);
        if (proxy.isSupported) {
            return (Rect) proxy.result;
        }
        // With no window open an empty Rect is returned instead of asking the native side.
        if (m_internalObject == 0) {
            return new Rect();
        }

        Rect rect = new Rect();
        xavWindowProcess.getActualDrawingArea(m_internalObject, rect);
        return  rect;
    }

    public int getFillMode()
    {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavSurfaceView.class, 58254);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return m_fillMode;
    }

    public void setFillMode(final int mode)
    {
        if (PatchProxy.proxyVoid1Para(new Integer(mode), this, XavSurfaceView.class, 58252)) {
            return;
        }
        // Unknown modes fall back to crop, e.g. 7 becomes 0; an unchanged mode returns without a
        // native call.
        int newMode = mode;
        if (mode == FillMode.PRESERVE_ASPECT_CROP || mode == FillMode.PRESERVE_ASPECT_FIT
                || mode == FillMode.STRETCH || mode == FillMode.PRESERVE_ASPECT_TOP_ALIGN) {
            //do nothing
        } else {
            newMode = FillMode.PRESERVE_ASPECT_CROP;
        }
        if (newMode == m_fillMode) {
            return;
        }
        m_fillMode = newMode;

        xavWindowProcess.setWindowFillMode(m_internalObject, newMode);
    }

    public void setColorSpaceWindowMode(int ColorSpaceMode) {
        if (PatchProxy.proxyVoid1Para(new Integer(ColorSpaceMode), this, XavSurfaceView.class, 58253)) {
            return;
        }
        // Unknown values fall back to WINDOW_DEFAULT, e.g. 5 becomes 0.
        if (ColorSpaceMode == ColorWindowConfig.WINDOW_DEFAULT || ColorSpaceMode == ColorWindowConfig.WINDOW_P3
                || ColorSpaceMode == ColorWindowConfig.WINDOW_HDR_BT2020) {
            //do nothing
        }
        else {
            ColorSpaceMode = ColorWindowConfig.WINDOW_DEFAULT;
        }

        // Any mode other than BT2020 resets the headroom to 1.0. invokeSetDesiredHdrHeadroom
        // returns early when the view is not attached, so before attach only surfaceChanged
        // applies it.
        if (Build.VERSION.SDK_INT >= 35) {
            if(ColorSpaceMode == ColorWindowConfig.WINDOW_HDR_BT2020) {
                invokeSetDesiredHdrHeadroom(m_hdrValue);
                XHSLog.errorAppLog(TAG, "setDesiredHdrHeadroom " + m_hdrValue);
            }
            else {
                invokeSetDesiredHdrHeadroom(1.0f);
                XHSLog.errorAppLog(TAG, "setDesiredHdrHeadroom 1.0");
            }
        }
        m_windowConfig = ColorSpaceMode;
        xavWindowProcess.setColorSpaceWindowMode(m_internalObject, m_windowConfig);
    }

    public Matrix getTransformMatrix()
    {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavSurfaceView.class, 58263);
        return proxy.isSupported ? (Matrix) proxy.result : xavWindowProcess.getTransformMatrix(m_internalObject);
    }

    public void setTransformMatrix(final Matrix matrix)
    {
        if (PatchProxy.proxyVoid1Para(matrix, this, XavSurfaceView.class, 58262)) {
            return;
        }
        // A null matrix is ignored and the native transform stays as it was.
        if (matrix == null)
        {
            return;
        }
        xavWindowProcess.setTransformMatrix(m_internalObject, matrix);
    }

    /**
     * Negative headroom, API below 35, a detached view or an invalid Surface each return without
     * effect; the method is looked up on SurfaceView by reflection, and any failure is logged
     * rather than thrown.
     */
    private void invokeSetDesiredHdrHeadroom(float headroom) {
        if (PatchProxy.proxyVoid1Para(new Float(headroom), this, XavSurfaceView.class, 58281)) {
            return;
        }
        if (headroom < 0) {
            return;
        }
        if (Build.VERSION.SDK_INT < 35) { // 只支持 Android 15+, 否则直接返回
            return;
        }
        if (!isAttachedToWindow()) { // View 未附加到窗口
            return;
        }
        if (getHolder().getSurface() == null || !getHolder().getSurface().isValid()) {
            return;
        }
        try {
            // 使用反射获取 setDesiredHdrHeadroom 方法
            Method setDesiredHdrHeadroomMethod = SurfaceView.class.getDeclaredMethod("setDesiredHdrHeadroom", float.class);
            setDesiredHdrHeadroomMethod.setAccessible(true);
            setDesiredHdrHeadroomMethod.invoke(this, headroom);
        } catch (Exception e) {
            XHSLog.errorAppLogWithThrowable(TAG, "setDesiredHdrHeadroom 反射调用失败：" + e.getMessage(), e);
        }
    }


}
