/*
 * Loads the native rendering library once and exposes its JNI entry points. ensureLoaded reads the
 * volatile flag without a lock, then loadLibraries checks it again under the class lock, so
 * concurrent callers through ensureLoaded load at most once. Loading first tries a copy from
 * external storage through LocalLibraryLoader and otherwise uses the bundled library. On success
 * it derives densityScale from screen density, sets the log level and calls nativeInitVM. An
 * Exception or UnsatisfiedLinkError clears the flag, so a later call tries again.
 */
package com.dalvario;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dalvario.utils.PredyLogger;

/**
 * native方法相关接口
 */
public class GL2JNILib {

    /**
     * Default used when no context is given or before loading; otherwise it is replaced by the
     * clamped screen density.
     */
    public static int densityScale = 2;
    public static volatile boolean initialized = false;

    /**
     * 确保native库加载
     */
    public static void ensureLoaded(Context context) {
        if (!initialized) {
            synchronized (GL2JNILib.class) {
                loadLibraries(context);
            }
        }
    }

    /**
     * 加载库
     */
    public static void loadLibraries(Context context) {
        // Checked again here because a second caller may have waited on the lock while the first
        // finished loading.
        if (initialized) return;

        try {
            // 优先使用外部库
            if (LocalLibraryLoader.loadFromExternalStorage(context)) {
                initialized = true;
            } else {
                System.loadLibrary("predy-native-ri");
                initialized = true;
            }
            // 计算缩放倍数
            if (initialized && context != null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // The rounded density is clamped to 2..4: density 1.5 rounds to 2 and stays 2,
                // 0.75 rounds to 1 and is raised to 2, and 4.5 rounds to 5 and is capped at 4.
                densityScale = Math.max(2, Math.min(Math.round(metrics.density), 4));
            }

            //配置PredyLogger最低log level
            PredyLogger.setLevel(PredyLogger.PredyLogLevel.PREDY_LOG_INFO);
            PredyLogger.warn("PredyNative", "Init Predy Version:9.41.7-none");
            nativeInitVM();
        } catch (Exception | UnsatisfiedLinkError ex) {
            // The flag is cleared even if a library was already loaded, so a later call repeats
            // the whole sequence, including nativeInitVM.
            initialized = false;
            PredyLogger.error("PredyNative", "Load so exception: " + ex.getMessage());
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static native void nativeOnCatalystInstanceDestroyed(int jsNativeModuleId, boolean isUseTurboModule);

    public static native boolean nativeInitPredyContext(int id, Object jsCallInvokerHolder, long nativeHandle, int width, int height, String bundlePath, String filePath);

    private static native void nativeInitVM();

    public static native void setContextSurface(int id, Object surface, long nativeHandle, int densityScale, int densityDpi);

    public static native void draw(int id, long nativeHandle);

    public static native void setContextSurfaceSize(long nativeHandle, int width, int height, int densityScale);

    public static native void destroySurface(long nativeHandle, int call_invoke_id);

    public static native void destroyPredyContext(int id, long nativeHandle);

    public static native void releasePredyCallInvoker(int call_invoke_id);

}
