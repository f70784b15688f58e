/*
 * Static entry points for native code that forward network requests, video player creation, config
 * lookups, logging, tracking events, bitmap and canvas creation, thread tasks and dispatcher posts
 * to Java helpers. A single eagerly built instance also serves as the ClassLoader handed out by
 * getClassLoader, and it delegates to the loader of this class. Integer codes passed in are
 * compared against the nested GetConfigKey and LogLevel constants to choose a getter or a log
 * method. Null player and dispatcher arguments fall back to fixed defaults instead of throwing.
 */
package com.dalvario.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.Keep;

import com.dalvario.GL2JNILib;
import com.dalvario.PredyTrackerUtil;
import com.dalvario.render.ExternalOESTexture;
import com.dalvario.utils.network.PredyRequest;
import com.dalvario.video.IPredyVideo;
import com.dalvario.video.PredyVideoFactory;
import com.lorvodex.thread_lib.model.XYTaskPriority;
import com.lorvodex.utils.XYUtilsCenter;
import com.lorvodex.utils.async.LightExecutor;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.File;

/**
 * 这个文件里是给native调用的函数和变量，native按名字查找，请保留文件中的所有函数和字段。
 */
@Keep
@SuppressWarnings("all")
public class PredyJNIGlobalBus extends ClassLoader {
    private static final String TAG = "PredyJNIGlobalBus";
    /**
     * Built during class initialisation, so getClassLoader never returns null.
     */
    private static final PredyJNIGlobalBus instance = new PredyJNIGlobalBus();

    private PredyJNIGlobalBus() {
        // The parent is the loader that loaded this class, so lookups go to it first under normal
        // parent delegation.
        super(PredyJNIGlobalBus.class.getClassLoader());
    }

    @Keep
    public static ClassLoader getClassLoader() {
        // Every caller gets the same shared instance.
        return instance;
    }

    @Override
    public Class<?> findClass(String s) throws ClassNotFoundException {
        // findClass is protected in ClassLoader; this override widens it to public and otherwise
        // only delegates.
        return super.findClass(s);
    }

    @Override
    public Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
        // Widens the protected two-argument loadClass to public and leaves the delegation
        // unchanged.
        return super.loadClass(className, resolve);
    }

    @Keep
    public static void predyRequest(String url,
                                    boolean isGet,
                                    String params,
                                    int callbackId,
                                    String headers,
                                    long delayMs,
                                    int timeoutMs) {
        // All arguments pass through unchanged; how the result is delivered is left to
        // PredyRequest.
        PredyRequest.fetchData(url, isGet, params, callbackId, headers, delayMs, timeoutMs);
    }

    @Keep
    public static IPredyVideo createVideoPayer(String videoPath) {
        return PredyVideoFactory.create(videoPath);
    }

    @Keep
    public static int getVideoPlayerType(IPredyVideo player) {
        // A null player reports type 0.
        if (null != player) {
            return player.getType();
        }
        return 0;
    }

    @Keep
    public static boolean getConfigWithKey(int key) {
        // Each known key maps to exactly one boolean getter. Any other key returns false,
        // including 3, which belongs to the long overload below.
        switch (key) {
            case GetConfigKey.IMBY_GLES30_ENABLE:
                return PredyConfigCenter.INSTANCE.isPredyGLES3Enable();
            case GetConfigKey.IMBY_HOT_FIX_RESERVE:
                return PredyConfigCenter.INSTANCE.isHotFixReserve();
            case GetConfigKey.RED_PLAYER_HARD_DECODE:
                return PredyConfigCenter.INSTANCE.isRedPlayerHardDecodeEnabled();
            case GetConfigKey.IMBY_ENABLE_EGL_DONE_CURRENT_SURFACE:
                return PredyConfigCenter.INSTANCE.isEnableDoneCurrentSurface();
            case GetConfigKey.BASEBIN_ENABLE_CHOOSE_WINDOW_TYPE:
                return PredyConfigCenter.INSTANCE.isEnableChooseWindowType();
            case GetConfigKey.IMBY_ENABLE_SDFV2:
                return PredyConfigCenter.INSTANCE.isEnableSDFV2();
            default:
                return false;
        }
    }

    @Keep
    public static long getConfigWithKey(String key, long def, boolean isExp) {
        // isExp chooses the experiment lookup over the plain config lookup; def is passed on as
        // the fallback either way.
        if (isExp) {
            return PredyConfigCenter.INSTANCE.getExpWithKey(key, def);
        } else {
            return PredyConfigCenter.INSTANCE.getConfigWithKey(key, def);
        }
    }

    @Keep
    public static long getConfigWithKey(int key, long def) {
        // Only key 3 is handled, and its configured interval is returned with def ignored; every
        // other key returns def.
        switch (key) {
            case GetConfigKey.PREDY_RENDER_PERF_REPORT_INTERVAL:
                return PredyConfigCenter.INSTANCE.getRenderPerfReportIntervalMs();
            default:
                return def;
        }
    }

    @Keep
    public static boolean checkBlockedBizName(String bizName) {
        // Returns the isBizAllowed result unchanged, so true means the name is allowed.
        return PredyUtils.INSTANCE.isBizAllowed(bizName);
    }

    @Keep
    public static void predyLogger(int level, String tag, String log) {
        // The level codes come from LogLevel, where 3 is DEBUG and 4 is INFO. Any code outside 1
        // to 4 is dropped without logging.
        switch (level) {
            case LogLevel.ERROR:
                PredyLogger.error(tag, log);
                break;
            case LogLevel.WARN:
                PredyLogger.warn(tag, log);
                break;
            case LogLevel.INFO:
                PredyLogger.info(tag, log);
                break;
            case LogLevel.DEBUG:
                PredyLogger.debug(tag, log);
                break;
            default:
                break;
        }
    }

    @Keep
    public static int getMaxScreenRatio() {
        // Returns the static densityScale field as it currently stands.
        return GL2JNILib.densityScale;
    }

    @Keep
    public static void trackCompileShader(boolean isSuccess,
                                          String mode,
                                          long compileTime,
                                          int errorCode,
                                          String shaderType,
                                          String error) {
        PredyTrackerUtil.trackCompileShader(isSuccess, mode, compileTime, errorCode, shaderType, error);
    }

    @Keep
    public static void trackPredyIssue(String bizName, String errorMessage) {
        PredyTrackerUtil.trackPredyIssue(bizName, errorMessage);
    }

    @Keep
    public static void JSReportError(String errorMessage, String stackTrace) {
        PredyTrackerUtil.JSReportError(errorMessage, stackTrace);
    }

    @Keep
    public static String getPredyShaderCacheDir() {
        // Returns an empty string in three cases: the binary cache is off, there is no context, or
        // the directory can neither be found nor created.
        if (!PredyConfigCenter.INSTANCE.isUsingBinaryCache()) {
            return "";
        } else {
            Context context = XYUtilsCenter.getContext();
            if (context == null) {
                SentryLogcatAdapter.e(TAG, "getPredyShaderCacheDir: context is null");
                return "";
            } else {
                File cache = context.getExternalCacheDir();
                File predyCpp = new File(cache, "predy_bin");
                // mkdirs runs only when the directory is absent, so an existing predy_bin
                // directory is reused.
                if (!predyCpp.exists() && !predyCpp.mkdirs()) {
                    SentryLogcatAdapter.e(TAG, "getPredyShaderCacheDir: create dir failed");
                    return "";
                } else {
                    return predyCpp.getAbsolutePath();
                }
            }
        }
    }

    @Keep
    public static void trackRenderPerformance(String biz,
                                              String scene,
                                              double fps,
                                              double mainCPU,
                                              double renderCPU,
                                              double GPU,
                                              double memory,
                                              double CPUIdx) {
        PredyTrackerUtil.trackRenderPerformance(biz, scene, fps, mainCPU, renderCPU, GPU, memory, CPUIdx);
    }

    @Keep
    public static void trackAnimationLoadTime(String biz,
                                              String function,
                                              String api,
                                              String runObj,
                                              long loadTime,
                                              boolean isSuccess,
                                              int errorType) {
        // Inserts the fixed source name "PredyRN" as the second argument; the other values keep
        // their order.
        PredyTrackerUtil.trackAnimationLoadTime(biz, "PredyRN", function, api, runObj, loadTime, isSuccess, errorType);
    }

    @Keep
    public static void trackGenSDFImage(boolean isSuccess,
                                        int width,
                                        int height,
                                        int batchSize,
                                        long costMs,
                                        String error) {
        PredyTrackerUtil.trackGenSDFImage(isSuccess, width, height, batchSize, costMs, error);
    }

    @Keep
    public static void trackGlESRequest(float reqPerFrame, int reqInBg, int reqInDraws) {
        PredyTrackerUtil.trackGlESRequest(reqPerFrame, reqInBg, reqInDraws);
    }

    @Keep
    public static Bitmap createBitmap(int width, int height, int format) {
        return BitmapUtils.createBlankBitmap(width, height, format);
    }

    // 将一个byte数组解码成bitmap
    @Keep
    public static Bitmap createBitmapByArray(byte[] data, int w, int h, boolean flip, String config) {
        return BitmapUtils.decodeBytes(data, w, h, flip, config);
    }

    // 将一个base64字符串解码成bitmap
    @Keep
    public static Bitmap createBitmapWithBase64(String base64, boolean flip, String config) {
        return BitmapUtils.decodeBase64(base64, flip, config);
    }

    /**
     * 创建canvas对象
     */
    @Keep
    public static Canvas createCanvas(Bitmap bitmap) {
        // The canvas draws into the given bitmap, which must be mutable or Android's Canvas
        // constructor throws.
        return new Canvas(bitmap);
    }

    @Keep
    public static int enqueueThreadTask(long taskPtr) {
        // The task name is the prefix plus the pointer, so pointer 4096 gives "Predy4096", and the
        // runnable passes the same pointer back to native code. The method returns 1 no matter
        // what the executor does.
        LightExecutor.submitNamedRunnableDefault("Predy" + taskPtr, () -> nativeRunOnThread(taskPtr), null, XYTaskPriority.NORMAL, true);
        return 1;
    }

    private static native void nativeRunOnThread(long taskPtr);

    @Keep
    public static ExternalOESTexture createExternalOESTexture(int textureName, int width, int height) {
        // Every call builds a fresh texture wrapper; releasing it is done through its own release
        // action.
        return new ExternalOESTexture(textureName, width, height);
    }

    @Keep
    public static void handleJNIException(Throwable exception, String msg) {
        // The message is always logged; a stack trace is printed only when an exception object is
        // passed.
        SentryLogcatAdapter.e(TAG, "JNI Exception in context: " + msg);
        if (null != exception) {
            exception.printStackTrace();
        }
    }

    @Keep
    public static void logJNIError(String tag, String errorMsg) {
        SentryLogcatAdapter.e(tag, "JNI Error: " + errorMsg);
    }

    @Keep
    public static void logJNIObject(Object obj) {
        SentryLogcatAdapter.e(TAG, "JNI Object: " + obj);
    }

    @Keep
    public static int runOnDispatcher(PredyNativeDispatcher dispatcher, long index, long task) {
        // A null dispatcher yields -1; otherwise the dispatcher's own postNativeTask result is
        // returned.
        if (null != dispatcher) {
            return dispatcher.postNativeTask(index, task);
        }
        return -1;
    }

    @Keep
    public static boolean cancelDispatcherTask(PredyNativeDispatcher dispatcher, int taskId) {
        // A null dispatcher yields false.
        if (null != dispatcher) {
            return dispatcher.removeTask(taskId);
        }
        return false;
    }

    /**
     * Keys 1, 2 and 4 to 7 select boolean getters; key 3 is read only by the long-valued overload.
     */
    private static class GetConfigKey {
        public static final int IMBY_GLES30_ENABLE = 1;
        public static final int IMBY_HOT_FIX_RESERVE = 2;
        public static final int RED_PLAYER_HARD_DECODE = 4;
        public static final int IMBY_ENABLE_EGL_DONE_CURRENT_SURFACE = 5;
        public static final int BASEBIN_ENABLE_CHOOSE_WINDOW_TYPE = 6;
        public static final int IMBY_ENABLE_SDFV2 = 7;
        public static final int PREDY_RENDER_PERF_REPORT_INTERVAL = 3;
    }

    /**
     * Level codes used by predyLogger; note that DEBUG is 3 and INFO is 4.
     */
    private static class LogLevel {
        public static final int ERROR = 1;
        public static final int WARN = 2;
        public static final int DEBUG = 3;
        public static final int INFO = 4;
    }
}
