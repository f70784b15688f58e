/*
 * Hosts a native video output window inside a TextureView. init creates an XavWindowProcess,
 * registers the view as its own SurfaceTextureListener and keeps the native window handle in
 * m_internalObject. The surface callbacks wrap the SurfaceTexture in a Surface and pass it to the
 * native window, with sizes and the color-space mode. The setters for fill mode, background color
 * and transform send their values to the same handle. The handle is closed by release, or on
 * detach unless reuse is enabled, both under m_internalObjectLock; a handle of 0 means no window,
 * and onSizeChanged, onSurfaceTextureSizeChanged and onSurfaceTextureDestroyed then skip native
 * work.
 */
package com.lorvodex.library.videoedit;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.lorvodex.redlinker.RedLinkerHelper;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Each public method and callback first asks PatchProxy whether the call is handled; when it is,
 * the method returns the proxied result, or returns at once, without running its own body.
 */
public class XavTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Native window handle from createOutputWindow, where 0 means no window: it stays 0 in edit
     * mode and is reset to 0 by release and by a detach without reuse, both under
     * m_internalObjectLock.
     */
    public long m_internalObject = 0;
    /**
     * Guards the closing of the handle; outside code holds it through lockInternalObject and
     * unlockInternalObject.
     */
    private final Lock m_internalObjectLock = new ReentrantLock();
    /**
     * init reads this value when it creates the window, so a new window starts in aspect-fit mode;
     * setFillMode keeps it within 0 to 3.
     */
    public int m_fillMode = FILL_MODE_ASPECT_FIT;

    /**
     * Created in init before the window exists; every native call of this view goes through it.
     */
    private XavWindowProcess xavWindowProcess = null;

    /**
     * Holds the string last accepted by setBackgroundColor. It must stay parseable by
     * Color.parseColor, because each setBackgroundColor call parses it to compare with the new
     * color.
     */
    public String m_backgrondColor = "#000000";

    /**
     * Read only in onDetachedFromWindow and changed by setEnableReuseView.
     */
    private boolean m_enableReuseView = false;

    /**
     * Color-space mode, 0 or 1, sent with every notifySurfaceChanged. The windowConfig given to a
     * constructor reaches only createOutputWindow and does not set this field.
     */
    private int m_windowConfig = 0;

    /**
     * Wraps the current SurfaceTexture and is owned by this view: it is released before being
     * replaced and when the texture is destroyed.
     */
    private Surface surface;

    // 加载原生依赖库
    static {
        // Runs once when the class is initialized, so the native libraries are loaded before any
        // constructor reaches init and makes XavWindowProcess calls.
        RedLinkerHelper helper = RedLinkerHelper.INSTANCE;
        helper.loadLibrary("c++_shared");
        helper.loadLibrary("InsightWrapper");
        helper.loadLibrary("zeusEngine");
        helper.loadLibrary("ares");
    }

    /**
     * Every constructor calls this after the superclass is built. Surface callbacks come later
     * from the framework, by which time the handle is set. In edit mode no native window is
     * created, so the handle stays 0 and the calls that check it skip native work.
     */
    private void init(int windowConfig) {
        if (PatchProxy.proxyVoid1Para(new Integer(windowConfig), this, XavTextureView.class, 58357)) {
            return;
        }

        xavWindowProcess = new XavWindowProcess();
        setSurfaceTextureListener(this);

        if (!isInEditMode()) {
            m_internalObject = xavWindowProcess.createOutputWindow(this.m_fillMode, windowConfig);
        }
    }

    /**
     * 获取实际绘制视图区域
     *
     * @return 在View中对应的区域(即由对应点组成的矩形区域)，具体参见 Rect 的定义
     */
    public Rect getActualDrawingArea() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavTextureView.class, 58339);
        if (result.isSupported) {
            return (Rect) result.result;
        }

        // Without a native window an empty Rect (all zeros) is returned and no native call is
        // made.
        if (this.m_internalObject == 0) {
            return new Rect();
        }

        // The native side fills the passed Rect in place, and that same object is returned.
        Rect displayRect = new Rect();
        xavWindowProcess.getActualDrawingArea(this.m_internalObject, displayRect);
        return displayRect;
    }

    /**
     * 构造函数
     *
     * @param context Android语境，即窗口展示时所在的View语境
     */
    public XavTextureView(Context context) {
        super(context);
        init(0);
    }

    /**
     * 构造函数
     *
     * @param context  Android语境，即窗口展示时所在的View语境
     * @param windowConfig 窗口输出模式
     */
    public XavTextureView(int windowConfig, Context context) {
        super(context);
        // The windowConfig argument goes only to createOutputWindow; m_windowConfig still starts
        // at 0.
        init(windowConfig);
    }

    /**
     * 构造函数
     *
     * @param context Android语境，即窗口展示时所在的View语境
     * @param attrs   一组属性描述，由Android框架自动提供
     */
    public XavTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(0);
    }

    /**
     * 构造函数
     *
     * @param context  Android语境，即窗口展示时所在的View语境
     * @param attrs    一组属性描述，由Android框架自动提供
     * @param defStyle 属性风格，由Android框架自动提供
     */
    public XavTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(0);
    }

    @TargetApi(21)
    public XavTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(0);
    }

    @Override
    public void onAttachedToWindow() {
        // Adds nothing beyond the PatchProxy check, because the native window already exists from
        // the constructor.
        if (PatchProxy.proxyVoid0Para(this, XavTextureView.class, 58348)) {
            return;
        }

        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxyVoid0Para(this, XavTextureView.class, 58352)) {
            return;
        }

        //复用的view在detach时不关闭输出窗口，也不移除监听
        if (!m_enableReuseView) {
            // Holding the lock makes closing wait for any thread holding lockInternalObject, so
            // the handle is not closed while that thread uses it. Clearing the listener afterwards
            // stops further surface callbacks to this view.
            m_internalObjectLock.lock();

            if (!isInEditMode()) {
                if (m_internalObject != 0) {
                    xavWindowProcess.closeOutputWindow(m_internalObject);
                    m_internalObject = 0;
                }
            }

            m_internalObjectLock.unlock();

            this.setSurfaceTextureListener(null);
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onSizeChanged(int w, int h, int prew, int preh) {
        if (PatchProxy.proxyVoid4Para(new Integer(w), new Integer(h), new Integer(prew), new Integer(preh), this,
                XavTextureView.class, 58349)) {
            return;
        }

        // The native window gets the new view size before the framework handles the change;
        // without a window nothing is sent.
        if (!isInEditMode()) {
            if (m_internalObject != 0) {
                xavWindowProcess.notifyWindowSizeChanged(m_internalObject, w, h);
            }
        }

        super.onSizeChanged(w, h, prew, preh);
    }

    /**
     * 获取本view的底层对象，为移动编辑内部方法，使用时请自行决策加锁
     *
     * @return 本view底层对应的对象接口
     */
    public long getInternalObject() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavTextureView.class, 58354);
        if (result.isSupported) {
            return (Long) result.result;
        }

        // Read without the lock. A caller that needs the handle to stay valid wraps its use in
        // lockInternalObject and unlockInternalObject.
        return m_internalObject;
    }

    /**
     * 加锁接口，此为内部接口，仅用于底层销毁view及释放编辑资源时使用
     */
    public void lockInternalObject() {
        if (PatchProxy.proxyVoid0Para(this, XavTextureView.class, 58355)) {
            return;
        }

        // The lock is reentrant, so the same thread may take it again, but each lock needs a
        // matching unlockInternalObject on that thread. Until then, release and
        // onDetachedFromWindow block.
        m_internalObjectLock.lock();
    }

    /**
     * 解锁接口，此为内部接口，仅用于底层销毁view及释放编辑资源时使用
     */
    public void unlockInternalObject() {
        if (PatchProxy.proxyVoid0Para(this, XavTextureView.class, 58356)) {
            return;
        }

        // Unlocking from a thread that does not hold the lock throws IllegalMonitorStateException.
        m_internalObjectLock.unlock();
    }

    // 以下为实现渲染的View基础方法

    private static final int FILL_MODE_STRETCH_TO_FULL = 0; //拉伸铺满窗口
    private static final int FILL_MODE_ASPECT_FIT = 1; //保持宽高比，短边适配，长边留黑
    private static final int FILL_MODE_ASPECT_FILL = 2; //保持宽高比，短边适配，长边裁剪
    private static final int FILL_MODE_TRANSFORM = 3;  //通过自定义矩阵控制显示

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (PatchProxy.proxyVoid3Para(surface, new Integer(width), new Integer(height), this, XavTextureView.class,
                58345)) {
            return;
        }

        // A new Surface is made only for a texture of at least 1x1 while a native window exists,
        // and the previous Surface is released first so only one is held. For example, a 1080x0
        // texture keeps the old Surface.
        if (!isInEditMode()) {
            if (width >= 1 && height >= 1) {
                if (this.m_internalObject != 0) {
                    if (this.surface != null) {
                        this.surface.release();
                    }
                    this.surface = new Surface(surface);
                }
            }
        }

        // This call runs whenever the patch path is not taken and passes whatever Surface is
        // current, which is null if none has been created yet.
        xavWindowProcess.notifySurfaceChanged(this.m_internalObject, this.surface, width, height, m_windowConfig);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (PatchProxy.proxyVoid3Para(surface, new Integer(width), new Integer(height), this, XavTextureView.class,
                58346)) {
            return;
        }

        // Only the size changes here; the existing Surface still wraps the same SurfaceTexture and
        // is passed again.
        if (!isInEditMode()) {
            if (this.m_internalObject != 0) {
                xavWindowProcess.notifySurfaceChanged(this.m_internalObject, this.surface, width, height, m_windowConfig);
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        PatchProxyResult result = PatchProxy.proxy1Para(surface, this, XavTextureView.class, 58347);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // The native window is told first, so it stops using the Surface before the Surface is
        // released. With no window or no Surface, nothing happens.
        if (!isInEditMode()) {
            if (this.m_internalObject != 0) {
                if (this.surface != null) {
                    xavWindowProcess.notifySurfaceDestroyed(this.m_internalObject, this.surface);
                    this.surface.release();
                    this.surface = null;
                }
            }
        }

        // Returning true lets TextureView release the SurfaceTexture itself, so this view never
        // calls release on it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * 释放底层资源，但是View/Surface以及回调监听器仍保留，意味着后续可复用此view
     */
    public void release() {
        if (PatchProxy.proxyVoid0Para(this, XavTextureView.class, 58344)) {
            return;
        }

        // Takes the same lock as onDetachedFromWindow, so the two cannot overlap; a second call
        // finds 0 and does nothing.
        this.m_internalObjectLock.lock();
        if (this.m_internalObject != 0) {
            xavWindowProcess.closeOutputWindow(this.m_internalObject);
            this.m_internalObject = 0;
        }

        this.m_internalObjectLock.unlock();
    }

    /**
     * 设置填充模式
     *
     * @param index 0 FILL_MODE_STRETCH_TO_FULL, 1 FILL_MODE_ASPECT_FIT, 2 FILL_MODE_ASPECT_FILL, 3 FILL_MODE_TRANSFORM
     */
    public void setFillMode(int index) {
        if (PatchProxy.proxyVoid1Para(new Integer(index), this, XavTextureView.class, 58333)) {
            return;
        }

        // Values outside 0 to 3 become 0, so 7 turns into stretch-to-full. An index equal to the
        // current mode returns early without a native call.
        if (FILL_MODE_STRETCH_TO_FULL != index
                && FILL_MODE_ASPECT_FIT != index
                && FILL_MODE_ASPECT_FILL != index
                && FILL_MODE_TRANSFORM != index) {
            index = FILL_MODE_STRETCH_TO_FULL;
        }

        if (index == m_fillMode) {
            return;
        }

        m_fillMode = index;
        // The field is updated before the native call, and that call receives the handle even when
        // it is 0.
        xavWindowProcess.setWindowFillMode(this.m_internalObject, index);
    }

    /**
     * 获取填充模式
     *
     * @return 当前填充模式
     */
    public int getFillMode() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavTextureView.class, 58335);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        return m_fillMode;
    }

    /**
     * 设置颜色空间输出窗口模式，仅接受0或1，其他值按0处理
     */
    public void setColorSpaceWindowMode(int window) {
        if (PatchProxy.proxyVoid1Para(new Integer(window), this, XavTextureView.class, 58334)) {
            return;
        }

        // Any value other than 0 or 1 is stored as 0, so 2 becomes 0. There is no check for an
        // unchanged value, so the native call is always made.
        if (window != 0
                && window != 1) {
            window = 0;
        }

        this.m_windowConfig = window;

        xavWindowProcess.setColorSpaceWindowMode(this.m_internalObject, this.m_windowConfig);
    }

    /**
     * 设置背景色
     *
     * @param color Html颜色值表示串
     * @return bool "true" 仅代表参数有效且设置OK，而不代表设置成功
     */
    public boolean setBackgroundColor(String color) {
        PatchProxyResult result = PatchProxy.proxy1Para(color, this, XavTextureView.class, 58336);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (color == null) {
            return false;
        }

        if (color.isEmpty()) {
            return false;
        }

        // Colors are compared as parsed ints, so two spellings of one color, such as "#000000" and
        // "black", count as equal and leave the stored string as it is. An unknown string makes
        // Color.parseColor throw IllegalArgumentException before anything is stored.
        int oldColor = Color.parseColor(this.m_backgrondColor);
        int newColor = Color.parseColor(color);
        if (oldColor == newColor) {
            return true;
        }

        this.m_backgrondColor = color;
        // Channels are scaled to 0..1 for the native call; for example, red 0x80 = 128 gives
        // 128/255 ≈ 0.502. Alpha is not passed.
        int red = Color.red(newColor);
        int green = Color.green(newColor);
        int blue = Color.blue(newColor);

        xavWindowProcess.setBackgroundColor(this.m_internalObject, red / 255.0f, green / 255.0f, blue / 255.0f);

        return true;
    }

    /**
     * 清除显示当前视频帧
     */
    public void clearVideoFrame() {
        if (PatchProxy.proxyVoid0Para(this, XavTextureView.class, 58340)) {
            return;
        }

        // The handle is passed as it is, even when it is 0.
        xavWindowProcess.clearVideoFrame(m_internalObject);
    }

    /**
     * 获取背景色
     *
     * @return Html颜色值描述串
     */
    public String getBackgroundColor() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavTextureView.class, 58338);
        if (result.isSupported) {
            return (String) result.result;
        }

        return this.m_backgrondColor;
    }

    public void setEnableReuseView(boolean enableReuseView) {
        if (PatchProxy.proxyVoid1Para(new Boolean(enableReuseView), this, XavTextureView.class, 58341)) {
            return;
        }

        // Takes effect at the next detach, the only place the flag is read.
        m_enableReuseView = enableReuseView;
    }

    /**
     * 获取渲染变换矩阵
     *
     * @return 当前窗口的变换矩阵
     */
    public Matrix getTransformMatrix() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavTextureView.class, 58343);
        if (result.isSupported) {
            return (Matrix) result.result;
        }

        // The matrix comes from the native window for the current handle.
        return xavWindowProcess.getTransformMatrix(this.m_internalObject);

    }

    /**
     * 设置渲染变换矩阵，矩阵为空时忽略
     */
    public void setTransformMatrix(Matrix m) {
        if (PatchProxy.proxyVoid1Para(m, this, XavTextureView.class, 58342)) {
            return;
        }

        // A non-null matrix goes to the native window without changing m_fillMode; the mode
        // becomes FILL_MODE_TRANSFORM only through setFillMode.
        if (m == null) {
            return;
        }

        //修改window的transform矩阵
        xavWindowProcess.setTransformMatrix(this.m_internalObject, m);
    }
}
