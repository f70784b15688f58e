/*
 * Drives a text effect through the engine viewer held by the base filter. create() attaches a
 * native handle, but only when the runtime is loaded and the plugin is active. viewerCreateText
 * sets up the text from a prefab and a font file, and the animation methods apply, pause, continue
 * or delete animations by type and optional index. viewerRenderForTexture draws the effect onto a
 * GL texture while holding the base filter's lock. Each non-native method first offers the call to
 * PatchProxy and returns its result when PatchProxy reports support, and most viewer calls are
 * skipped with a neutral return when invalidFilter() reports true.
 */
package com.lorvodex.library.videoedit.zeus.filter;

import com.lorvodex.library.videoedit.globalModel.RERunTime;
import com.lorvodex.library.videoedit.zeus.XavZeusPlugin;
import com.lorvodex.library.videoedit.zeus.utils.XavZeusUtils;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.zeus.zeusengine.ZeusEngineApplication;
import com.zeus.zeusengine.ZeusPredefine;

public class XavZeusFxText extends XavZeusBaseFilter {
    private static final String TAG = "XavZeusFxText";
    /**
     * Private, so instances come only from create(), which attaches the native object, or from
     * clone().
     */
    private XavZeusFxText() {
        super();
    }

    /**
     * Returns null instead of an instance when RERunTime is not loaded or XavZeusPlugin is
     * inactive, so callers must check for null; otherwise the new filter gets a fresh handle from
     * nativeNewInternalObject() through setInternalObject.
     */
    public static XavZeusFxText create() {
        // When PatchProxy reports the call as supported, its result replaces this method's own
        // body; the same gate opens the methods below.
        PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(null, XavZeusFxText.class, 66784);
        if (patchProxyResult.isSupported) {
            return (XavZeusFxText) patchProxyResult.result;
        }
        if (RERunTime.isLoaded() == false) {
            return null;
        }
        if (!XavZeusPlugin.isActive()) {
            return null;
        }
        XavZeusFxText ret = new XavZeusFxText();
        long object = XavZeusFxText.nativeNewInternalObject();
        ret.setInternalObject(object);
        return ret;
    }

    @Override
    public String getZeusFilterName() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this, XavZeusFxText.class, 66803);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Returns an empty string without calling native code when invalidObject() reports true.
        if (invalidObject()) {
            return "";
        }
        return nativeGetZeusFilterName();
    }

    /**
     * Returns the viewer's result code, or -1 when either path is empty or invalidFilter() reports
     * true; both paths must be non-null because isEmpty() is called on them.
     */
    public int viewerCreateText(String prefabPath,
                                String ttfFilePath,
                                long startTime, long lastTime,
                                boolean bHighRes, boolean bNotCache) {
        // Primitive arguments are boxed into an Object array because this proxy entry takes its
        // arguments generically.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{prefabPath, ttfFilePath,
                new Long(startTime), new Long(lastTime), new Boolean(bHighRes), new Boolean(bNotCache)}, this,
                XavZeusFxText.class, 66786);
        if (patchProxyResult.isSupported) {
            return (Integer) patchProxyResult.result;
        }
        if (prefabPath.isEmpty() || ttfFilePath.isEmpty()) return -1;
        if (invalidFilter()) {
            return -1;
        }
        // Both times are divided by 1000 and narrowed to float, so a startTime of 2500 reaches the
        // viewer as 2.5f.
        float startTimeSec = (float) XavZeusUtils.convertInterfaceTime(startTime);
        float lastTimeSec = (float) XavZeusUtils.convertInterfaceTime(lastTime);

        int ret = m_viewer.zsViewerCreateText(prefabPath, ttfFilePath, startTimeSec, lastTimeSec, bHighRes, bNotCache);
        LogZeus("Call viewer create Text complete! return = " + ret +
               ", prefabPath = " + prefabPath + ", ttfFilePath = " + ttfFilePath +
               ", startTime = " + startTimeSec +  ", lastTime = " + lastTimeSec +
               ", bNotCache = " + bHighRes);
        return ret;
    }

    /**
     * Passes size to the viewer with a fixed first argument of 1; there is no validity check here,
     * so call it only once the filter is set up.
     */
    public void viewerSetMaxTextSize(int size) {
        if (PatchProxy.proxyVoid1Para(new Integer(size), this, XavZeusFxText.class, 66788)) {
            return;
        }
        m_viewer.zsSetMaxTextSize(1, size);
    }

    /**
     * Returns false without touching the viewer when invalidFilter() reports true; otherwise
     * returns the viewer's success flag.
     */
    public boolean viewerApplyAnimation(int animationType, String animName, int aidCount, ZeusPredefine.Zs_AnimationAid animationAid) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy4Para(new Integer(animationType), animName,
                new Integer(aidCount), animationAid, this, XavZeusFxText.class, 66792);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        if (invalidFilter()) {
            return false;
        }
        boolean ret = m_viewer.zsViewerApplyAnimation(animationType, animName, aidCount, animationAid);
        LogZeus("Call viewer apply animation complete! prefabHandle = " + animationType +
                ",  animationPath = " + animName + ", mode = " + aidCount + ", ret = "+ (ret? "true" : "false"));
        return ret;
    }

    /**
     * Like viewerApplyAnimation, but targets one entry by index and passes posMode where that
     * method passes aidCount.
     */
    public boolean viewerApplyAnimationWithIndex(int animationType, int index, String animName, int posMode, ZeusPredefine.Zs_AnimationAid animationAid) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy5Para(new Integer(animationType), new Integer(index),
                animName, new Integer(posMode), animationAid, this, XavZeusFxText.class, 66795);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        if (invalidFilter()) {
            return false;
        }
        boolean ret = m_viewer.zsViewerApplyAnimationWithIndex(animationType, index, animName, posMode, animationAid);
        LogZeus("Call viewer apply animation complete! prefabHandle = " + animationType +
                ", index = " + index + ",  animationPath = " + animName + ", mode = " + posMode + ", ret = "+ (ret? "true" : "false"));
        return ret;
    }

    /**
     * Returns false when invalidFilter() reports true, otherwise whatever the viewer reports for
     * removing animations of this type.
     */
    public boolean viewerDeleteAnimation(int animationType) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(new Integer(animationType), this,
                XavZeusFxText.class, 66797);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        if (invalidFilter()) {
            return false;
        }
        boolean ret = m_viewer.zsViewerDeleteAnimation(animationType);
        LogZeus("Call viewer delete animation prefabHandle = " + animationType + " complete! ret = " + (ret? "true" : "false"));
        return ret;
    }

    /**
     * Forwards a fixed 0 between animationType and index; returns false when invalidFilter()
     * reports true.
     */
    public boolean viewerDeleteAnimationWithIndex(int animationType, int index) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy2Para(new Integer(animationType), new Integer(index),
                this, XavZeusFxText.class, 66799);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        if (invalidFilter()) {
            return false;
        }
        boolean ret = m_viewer.zsViewerDeleteAnimationWithIndex(animationType, 0, index);
        LogZeus("Call viewer delete animation prefabHandle = " + animationType + ", index = " + index + " complete! ret = " + (ret? "true" : "false"));
        return ret;
    }

    /**
     * Does nothing when invalidFilter() reports true; the viewer call returns nothing to pass on.
     */
    public void viewerPauseAnimation2Origin(int animationType) {
        if (PatchProxy.proxyVoid1Para(new Integer(animationType), this, XavZeusFxText.class, 66800)) {
            return;
        }
        if (invalidFilter()) {
            return;
        }
        m_viewer.zsViewerPauseAnimation2Origin(animationType);
        LogZeus("Call viewer pause animation complete!");
    }

    /**
     * Counterpart of viewerPauseAnimation2Origin with the same validity guard.
     */
    public void viewerContinueAnimation(int animationType) {
        if (PatchProxy.proxyVoid1Para(new Integer(animationType), this, XavZeusFxText.class, 66801)) {
            return;
        }
        if (invalidFilter()) {
            return;
        }
        m_viewer.zsViewerContinueAnimation(animationType);
        LogZeus("Call viewer continue animation complete!");
    }

    /**
     * Returns 0.0f when invalidFilter() reports true, which a caller cannot tell apart from a real
     * size of zero.
     */
    public float viewerGetTextSize(int animationType, String animationName) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy2Para(new Integer(animationType), animationName, this,
                XavZeusFxText.class, 66790);
        if (patchProxyResult.isSupported) {
            return (Float) patchProxyResult.result;
        }
        if (invalidFilter()) {
            return 0.0f;
        }
        float ret = m_viewer.zsViewerGetTextSize(animationType, animationName);
        LogZeus("Call viewer get text size complete! prefabHandle = " + animationType
                + ", propertyKey = " + animationName + ", return = " + ret);
        return ret;
    }

    /**
     * Returns false when the filter is invalid or format has no engine code, and true once the
     * frame has been rendered.
     */
    @Override
    public boolean viewerRenderForTexture(int srcTex, int width, int height,
                                          int format, boolean needFlip,
                                          long timestamp, int srcRotation,
                                          int colorMatrixType, int canvasRotation) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(srcTex), new Integer(width),
                new Integer(height), new Integer(format), new Boolean(needFlip), new Long(timestamp),
                new Integer(srcRotation), new Integer(colorMatrixType), new Integer(canvasRotation)}, this,
                XavZeusFxText.class, 66804);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        // m_lock is taken before the validity check and released on each of the three exits below,
        // so any new return added after this point must unlock too.
        m_lock.lock();
        if (invalidFilter()) {
            m_lock.unlock();
            return false;
        }

        // convertTextureFormat gives -1 for any GL format other than ALPHA, LUMINANCE, RGBA or
        // RGB, which ends the call here.
        int texFormat = XavZeusUtils.convertTextureFormat(format);
        if (texFormat < 0) {
            m_lock.unlock();
            return false;
        }
        // timestamp is divided by 1,000,000, so 33366 becomes 0.033366 seconds.
        double timeSec = XavZeusUtils.convertTime(timestamp);

        LogZeus("Text filter render start");

        // Resizing comes first so the viewer matches the texture's width and height, then the
        // texture is handed over, then a frame is rendered at timeSec; the flip flag given to the
        // viewer is the inverse of needFlip.
        m_viewer.zsResizeViewer(width, height);
        m_viewer.zsViewerOnTexture(srcTex, width, height, 0, texFormat, srcRotation, colorMatrixType, canvasRotation, !needFlip, null);
        m_viewer.zsViewerRender(timeSec, true);
        LogZeus("Text filter render end");
        m_lock.unlock();

        return true;
    }

    /**
     * Used only by clone(); the copying is done in the XavZeusBaseFilter copy constructor.
     */
    private XavZeusFxText(XavZeusFxText other) {
        super(other);
    }

    /**
     * Returns a new wrapper built by the base copy constructor; what it shares with this instance
     * depends on XavZeusBaseFilter.
     */
    @Override
    public XavZeusBaseFilter clone() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this, XavZeusFxText.class, 66785);
        if (patchProxyResult.isSupported) {
            return (XavZeusBaseFilter) patchProxyResult.result;
        }
        return new XavZeusFxText(this);
    }

    /**
     * Static, so it needs no instance and makes no RERunTime or plugin check; passes path to the
     * engine with a fixed first argument of 1 and returns the engine's result.
     */
    public static boolean engineSetDefaultFontPath(String path) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(path, null, XavZeusFxText.class, 66802);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        return ZeusEngineApplication.zsEngineSetDefaultFontPath(1, path);
    }

    /**
     * Supplies the native handle that create() stores on a new filter.
     */
    private static native long nativeNewInternalObject();
    private native String nativeGetZeusFilterName();
}
