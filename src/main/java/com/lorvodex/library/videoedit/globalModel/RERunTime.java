/*
 * Starts and shuts down the native video editing runtime and exposes calls that mostly work only
 * while it runs. start first pushes experiment and log settings through
 * REGlobalConfig.tryLoadConfigInfo, then, under g_loadMutex, builds a resource path under the app
 * files directory and calls nativeStart. That result is stored in g_loaded, the shared flag that
 * most other methods check before touching native code. Nested classes group the log, Zeus plugin,
 * resource monitor and report listener calls; while the runtime is not loaded, most of them return
 * false, an empty object or nothing. Every method first gives PatchProxy the chance to handle the
 * call and returns its result when it reports isSupported.
 */
package com.lorvodex.library.videoedit.globalModel;

import android.app.Service;
import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;

import com.lorvodex.library.videoedit.callback.IXavErrorReportListener;
import com.lorvodex.library.videoedit.callback.IXavLogListener;
import com.lorvodex.library.videoedit.callback.IXavRenderInfoReportListener;
import com.lorvodex.library.videoedit.define.PerfInfo;
import com.lorvodex.library.videoedit.define.XavDebugInfo;
import com.lorvodex.library.videoedit.define.XavDumpOriginFrameInfo;
import com.lorvodex.library.videoedit.define.XavTranscodeConfig;
import com.lorvodex.library.videoedit.zeus.XavZeusPlugin;
import com.lorvodex.redlinker.RedLinkerHelper;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;
import com.zeus.zeusengine.ZeusEngineApplication;

import java.io.File;

public class RERunTime {
    static {
        // Loads the same libraries in the same order as REGlobalConfig, so the native methods are
        // bound whichever of the two classes is used first.
        RedLinkerHelper helper = RedLinkerHelper.INSTANCE;
        helper.loadLibrary("c++_shared");
        helper.loadLibrary("InsightWrapper");
        helper.loadLibrary("zeusEngine");
        helper.loadLibrary("ares");
    }

    /**
     * Serializes the slow start path so two threads cannot both call nativeStart. The fast-path
     * checks of g_loaded elsewhere read the flag without holding this lock.
     */
    private static Object g_loadMutex = new Object();
    private static boolean g_loaded = false;     // 大引擎是否已加载且未析构
    private static native boolean nativeStart(Context _context, int _level, long _glContextHandle, String _resPath,Service _service);
    private static native boolean nativeDestroy();
    private static native boolean nativeSetLogLevel(int _logLevel);
    private static native void nativeGetPerfInfo(PerfInfo _perf);
    private static native void nativeGetDebugInfo(XavDebugInfo xavDebugInfo);
    private static native void nativeReclaimResources();
    private static native String nativeGetDumpPath();
    private static native void nativeSetLogListener(IXavLogListener _listener, boolean _isBlock);
    private static native boolean nativeActiveZeusPlugin();
    private static native int nativeNeedCompress(String _srcFilePath, XavTranscodeConfig _compressP);
    private static native boolean nativeIsActiveZeusPlugin();
    private static native void nativeSetZeusReportListener(IXavRenderInfoReportListener _listener);
    private static native void nativeOpenZeusVerboseStack(boolean _open);
    private static native void nativeSetErrorReportListener(IXavErrorReportListener _listener);
    private static native boolean nativeNeedTranscode(String _srcFilePath);
    private static native void nativeDestroyZeus();
    private static native  String nativeResourceMonitorGetInfo();
    private static native void nativeSetAiModelPathWithStringType(String _modelPath, String _aiType, int _renderType);
    private static final String LOGTAG = "RERunTime";

    /**
     * Starts without a shared GL context by passing EGL_NO_CONTEXT. The loaded and null-context
     * checks are repeated in the three-argument overload.
     */
    public static boolean start(Context _context, int _msaa) {
        PatchProxyResult result = PatchProxy.proxy2Para(_context, new Integer(_msaa), null, RERunTime.class, 59796);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (g_loaded == true) {
            XHSLog.errorAppLog(LOGTAG, "/videoedit: Ares has been started!");
            return true;
        }

        if (_context == null) {
            return false;
        }

        return start(_context, _msaa, EGL14.EGL_NO_CONTEXT);
    }

    public static boolean start(Context _context, int _msaa, EGLContext _glContext) {
        PatchProxyResult result = PatchProxy.proxy3Para(_context, new Integer(_msaa), _glContext, null, RERunTime.class, 59797);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if(g_loaded == true) {
            XHSLog.errorAppLog(LOGTAG, "resdk has been started!");
            return true;
        }

        if (_context == null) {
            return false;
        }

        // Configuration and logging must reach native code before the engine starts. If loading
        // them fails, start returns false and g_loaded stays unchanged, so a later call can retry.
        if (!REGlobalConfig.tryLoadConfigInfo()) {
            return false;
        }

        synchronized (g_loadMutex) {
            // Checked again inside the lock because another thread may have finished starting
            // between the unlocked check and acquiring the lock.
            if (g_loaded == true) {
                XHSLog.errorAppLog(LOGTAG, "resdk has been started!");
                return true;
            }

            // Resources are looked up at the app files directory plus "/revesdk". If getFilesDir
            // returns null or throws, an empty path is passed to native code instead.
            String resPath = "";
            try{
                File resFileDirectory = _context.getFilesDir();
                if(resFileDirectory != null) {
                    resPath = resFileDirectory.getPath()+ "/revesdk";
                }
            }catch (Exception e) {
                XHSLog.errorAppLogWithThrowable(LOGTAG, "Load internal res is failed! \nmessage: " + e.getMessage(),e);
            }
            // For a real shared context, any pending EGL error is read, which also clears it. The
            // error is only logged, and start still continues.
            if (_glContext != null && _glContext != EGL14.EGL_NO_CONTEXT) {
                final int error = EGL14.eglGetError();
                if (error != EGL14.EGL_SUCCESS) {
                    XHSLog.errorAppLog(LOGTAG, "EGL Error! error code = " + error);
                }
            }
            // A null context is passed as handle 0, while EGL_NO_CONTEXT passes its own native
            // handle. If nativeStart returns false, g_loaded stays false and a later start tries
            // again.
            g_loaded = nativeStart(_context, _msaa, _glContext == null ? 0 : _glContext.getNativeHandle(), resPath,null);
            XHSLog.debugAppLog(LOGTAG, "resdk load complete");
        }

        return g_loaded;
    }

    /**
     * Clears g_loaded before shutting down Zeus and the native runtime, so methods that check the
     * flag stop calling into native code first.
     */
    private static void destroy (){
        if (PatchProxy.proxyVoid0Para(null, RERunTime.class, 59800)) {
            return;
        }
        if (g_loaded == false) {
            XHSLog.errorAppLog(LOGTAG, "resdk is not loaded!");
            return;
        }

        g_loaded = false;
        ZeusPlugin.destoryZeus();
        nativeDestroy();
    }

    public static boolean isLoaded (){
        PatchProxyResult result = PatchProxy.proxy0Para(null, RERunTime.class, 59801);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return g_loaded;
    }

    public static class LogWorker{

        /**
         * Listener changes reach native code only while the runtime is running. Before start, this
         * returns false and the listener is not kept anywhere.
         */
        public static boolean setLogListener (IXavLogListener _listener, boolean _isBlock){
            PatchProxyResult result = PatchProxy.proxy2Para(_listener, new Boolean(_isBlock), null, LogWorker.class, 59758);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            if (g_loaded == false) {
                return false;
            } else {
                nativeSetLogListener(_listener, _isBlock);
            }
            return true;
        }

        public static boolean setLogLevel(int _logLevel) {
            PatchProxyResult result = PatchProxy.proxy1Para(new Integer(_logLevel), null, LogWorker.class, 59762);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            boolean ret = false;
            if (!isLoaded()) {
                return ret;
            } else if (_logLevel != 1 && _logLevel != 2 &&
                       _logLevel != 3 && _logLevel != 4) {
                return ret;
            } else {
                ret = nativeSetLogLevel(_logLevel);
            }
            return ret;
        }
    }

    public static class ZeusPlugin{
        public static void setLuaPath(String _path) {
            if (PatchProxy.proxyVoid1Para(_path, null, ZeusPlugin.class, 59782)) {
                return;
            }
            // The path must be non-null; an empty path is ignored.
            if (_path.isEmpty()) {
                return;
            }
            ZeusEngineApplication.zsEngineSetLuaPath(1, _path);
        }

        public static boolean active() {
            PatchProxyResult result = PatchProxy.proxy0Para(null, ZeusPlugin.class, 59785);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // Both zsEngineInit calls must succeed, first with 1 and then with 0, before the
            // native plugin is activated; the first failure returns false. Unlike isActive, this
            // does not require the runtime to be loaded.
            if(!ZeusEngineApplication.zsEngineInit(1,0,0, true)) return false;
            if(!ZeusEngineApplication.zsEngineInit(0,0,0, true)) return false;
            return nativeActiveZeusPlugin();
        }

        public static boolean isActive() {
            PatchProxyResult result = PatchProxy.proxy0Para(null, ZeusPlugin.class, 59786);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            if (g_loaded == false) {
                return false;
            } else {
                return nativeIsActiveZeusPlugin();
            }
        }

        public static void openVerboseStack(boolean _open) {
            if (PatchProxy.proxyVoid1Para(new Boolean(_open), null, ZeusPlugin.class, 59787)) {
                return;
            }
            if (g_loaded == false) {
                return ;
            }
            // Verbose output is switched on the Zeus engine side and in the native runtime
            // together, so both stay in step.
            ZeusEngineApplication.zsEngineSetOpenDebugLog(1, _open);
            nativeOpenZeusVerboseStack(_open);
        }

        public static void setAiModelPath(String path, int type) {
            if (PatchProxy.proxyVoid2Para(path, new Integer(type), null, ZeusPlugin.class, 59783)) {
                return;
            }
            XavZeusPlugin.setAiModelPath(path, type);
        }

        public static void setAiModelPath(String path, String aiType, int type) {
            if (PatchProxy.proxyVoid3Para(path, aiType, new Integer(type), null, ZeusPlugin.class, 59784)) {
                return;
            }
            XavZeusPlugin.setAiModelPath(path, aiType, type);
        }

        /**
         * destroy calls this after clearing g_loaded; it has no loaded check of its own.
         */
        public static void destoryZeus() {
            if (PatchProxy.proxyVoid0Para(null, ZeusPlugin.class, 59788)) {
                return;
            }
            ZeusEngineApplication.zsEngineShutDown(1);
            nativeDestroyZeus();
        }
    }

    public static class ResourceMonitor {
        /**
         * Has no loaded check, so native code is queried whatever the runtime state.
         */
        public static  String GetInfo() {
            PatchProxyResult result = PatchProxy.proxy0Para(null, ResourceMonitor.class, 59768);
            if (result.isSupported) {
                return (String) result.result;
            }
            return nativeResourceMonitorGetInfo();
        }
    }

    public static class ZeusInfoReport {
        public static void setRenderInfoListener(IXavRenderInfoReportListener _listener) {
            if (PatchProxy.proxyVoid1Para(_listener, null, ZeusInfoReport.class, 59776)) {
                return;
            }
            // A listener passed before start is ignored without any log, so listeners must be set
            // after start succeeds.
            if (!isLoaded()) {
                return ;
            }
            nativeSetZeusReportListener(_listener);
        }

        public static void setErrorReportListener(IXavErrorReportListener _listener) {
            if (PatchProxy.proxyVoid1Para(_listener, null, ZeusInfoReport.class, 59773)) {
                return;
            }
            if (!isLoaded()) {
                return ;
            }
            nativeSetErrorReportListener(_listener);
        }
    }

    public static PerfInfo getPerfInfo() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, RERunTime.class, 59806);
        if (result.isSupported) {
            return (PerfInfo) result.result;
        }
        // When the runtime is not loaded, the fresh PerfInfo is returned unfilled, with its
        // default field values.
        PerfInfo perf = new PerfInfo();
        if (g_loaded == false)  {
            XHSLog.errorAppLog(LOGTAG, "resdk is not loaded!");
            return perf;
        }

        nativeGetPerfInfo(perf);

        return perf;
    }

    public static XavDebugInfo getDebugInfo() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, RERunTime.class, 59804);
        if (result.isSupported) {
            return (XavDebugInfo) result.result;
        }
        XavDebugInfo debugInfo = new XavDebugInfo();
        if (g_loaded == false)  {
            XHSLog.errorAppLog(LOGTAG, "resdk is not loaded!");
            return debugInfo;
        }

        nativeGetDebugInfo(debugInfo);
        return debugInfo;
    }

    public static boolean needCompress(String _srcFilePath, XavTranscodeConfig _para) {
        PatchProxyResult result = PatchProxy.proxy2Para(_srcFilePath, _para, null, RERunTime.class, 59802);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Before start this answers true, treating every file as needing compression, whereas
        // needFileTranscode answers false in the same state.
        if (g_loaded == false) {
            XHSLog.errorAppLog(LOGTAG, "resdk is not loaded!");
            return true;
        }

        if (_srcFilePath == null) {
            XHSLog.errorAppLog(LOGTAG, "file path is null");
            return false;
        }

        boolean compress = false;
        // Native returns an index into XavCompressReason, and a value of 0 or less means no
        // compression. For example, 2 sets compressReason to values()[2] and returns true; _para
        // is written only in that case.
        int idx = nativeNeedCompress(_srcFilePath, _para);
        if (idx > 0) {
            compress = true;
            _para.compressReason = XavTranscodeConfig.XavCompressReason.values()[idx];
        }

        return compress;
    }

    public static boolean needFileTranscode(String _srcFilePath) {
        PatchProxyResult result = PatchProxy.proxy1Para(_srcFilePath, null, RERunTime.class, 59803);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (g_loaded == false) {
            XHSLog.errorAppLog(LOGTAG, "resdk is not loaded!");
            return false;
        }

        // Null and empty paths are rejected before native code sees them.
        if (_srcFilePath == null || _srcFilePath.isEmpty()) {
            XHSLog.errorAppLog(LOGTAG, "Input is empty srcFilePath = " + _srcFilePath);
            return false;
        }

        return nativeNeedTranscode(_srcFilePath);
    }

    public static void reclaimResources() {
        if (PatchProxy.proxyVoid0Para(null, RERunTime.class, 59799)) {
            return;
        }
        if (g_loaded == false) {
            XHSLog.errorAppLog(LOGTAG, "resdk has not been started!");
            return ;
        }
        nativeReclaimResources();
    }

    public static String getDumpPath(){
        PatchProxyResult result = PatchProxy.proxy0Para(null, RERunTime.class, 59808);
        if (result.isSupported) {
            return (String) result.result;
        }
        // An empty string tells the caller the runtime is not running.
        if (g_loaded == false) {
            XHSLog.errorAppLog(LOGTAG, "resdk is not loaded!");
            return "";
        }
        return  nativeGetDumpPath();
    }
    public static XavDumpOriginFrameInfo getDumpOriginFrameInfo(String filePath) {
        PatchProxyResult result = PatchProxy.proxy1Para(filePath, null, RERunTime.class, 59811);
        if (result.isSupported) {
            return (XavDumpOriginFrameInfo) result.result;
        }
        // Without a proxy result this returns null, so callers must handle null.
        return null;
    }
}
