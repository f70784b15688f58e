/*
 * setup() fills the display, context and surface fields one step at a time and returns false at
 * the first step that fails, leaving the objects made so far in the fields. release() destroys
 * only the fields that no longer hold their EGL "no" value, so it also cleans up after a setup
 * that failed partway. Afterwards it resets all three fields, so the thread can run setup() again
 * from a clean start.
 */
package com.lorvodex.devicekit.benchmark.offscreengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.HandlerThread;

import com.lorvodex.xhs.log.XHSLog;

/**
 * The thread GpuBench runs its stages on: setup() makes an offscreen (1x1 pbuffer) OpenGL ES 3
 * context current on this thread, release() tears it down. Both must run on this thread.
 */
public class DvceGLThread extends HandlerThread {
    public static final String TAG = "DvceGLThread";

    /**
     * These start at the EGL "no" constants so that release() can tell which objects setup()
     * actually created.
     */
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public DvceGLThread() {
        super("DvceGLThread");
    }

    // 初始化离屏 egl 环境，失败时返回 false
    public boolean setup() {
        try {
            eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
                return false;
            }
            int[] version = new int[2];
            // The major version goes into index 0 and the minor version into index 1 of the same
            // array. Neither value is read afterwards.
            if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
                return false;
            }
            // Asks for an RGBA 8-bit config that can render OpenGL ES 3 and back a pbuffer
            // surface. The attribute list must end with EGL_NONE.
            int[] configAttribs = {
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            // Only one matching config is asked for. The call can succeed with numConfigs of 0
            // when nothing matches, and that case also returns false.
            if (!EGL14.eglChooseConfig(eglDisplay, configAttribs, 0, configs, 0, 1, numConfigs, 0)
                    || numConfigs[0] <= 0) {
                return false;
            }
            int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE};
            // EGL_NO_CONTEXT as the share context means this context shares no objects with any
            // other context.
            eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
            if (eglContext == null || eglContext == EGL14.EGL_NO_CONTEXT) {
                return false;
            }
            // The 1x1 pbuffer serves as both the draw and the read surface for eglMakeCurrent,
            // since nothing is ever shown on screen.
            int[] surfaceAttribs = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
            eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, configs[0], surfaceAttribs, 0);
            if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
                return false;
            }
            // setup() returns true only when the context has been made current on the calling
            // thread.
            return EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        } catch (Throwable t) {
            XHSLog.errorAppLog(TAG, "egl setup failed: " + t);
            return false;
        }
    }

    // 释放 egl 环境
    public void release() {
        try {
            if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
                // Unbinds the context first, because EGL only defers destroying a surface or
                // context while it is still current.
                EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (eglSurface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(eglDisplay, eglSurface);
                }
                if (eglContext != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(eglDisplay, eglContext);
                }
                EGL14.eglTerminate(eglDisplay);
            }
        } catch (Throwable t) {
            XHSLog.errorAppLog(TAG, "egl release failed: " + t);
        }
        // These resets run even when the EGL calls threw, so a second release() skips all EGL
        // work.
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
    }
}
