/*
 * Does all EGL setup in the constructor, in the order display, config, context, surface,
 * make-current; each failing step throws RuntimeException, so a constructed instance always holds
 * an initialized display and a live context.
 */
package com.lorvodex.graphic

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface

/**
 * The graphic engine's EGL14 base for one business id: an ES 2 context (sharing sharedContext) on the
 * default display, optionally with a 1x1 pbuffer surface made current.
 */
class EglZeusBase14(
    val zeusBizID: Int,
    sharedContext: EGLContext?,
    configAttributes: IntArray,
    withPbufferSurface: Boolean,
    recordable: Boolean,
    makeCurrent: Boolean
) : EglZeusBase {
    val eglDisplay: EGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
    val eglContext: EGLContext
    var eglSurface: EGLSurface = EGL14.EGL_NO_SURFACE
        private set

    init {
        val version = IntArray(2)
        if (eglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw RuntimeException("unable to initialize EGL14")
        }
        // For a recordable config, copyOf(size - 1) drops the trailing EGL_NONE so
        // EGL_RECORDABLE_ANDROID, 1 can be appended before a new terminator; e.g. CONFIG_PLAIN's 9
        // entries become 8 plus 3 = 11. The input must therefore end in EGL_NONE.
        val attributes = if (recordable) configAttributes.copyOf(configAttributes.size - 1) +
                intArrayOf(EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE) else configAttributes
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        // Asks for at most one config; a count of 0 means no match even when the call itself
        // succeeds.
        if (!EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw RuntimeException("unable to find an EGLConfig")
        }
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], sharedContext ?: EGL14.EGL_NO_CONTEXT,
                intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
        if (eglContext == EGL14.EGL_NO_CONTEXT) {
            throw RuntimeException("eglCreateContext failed: 0x" + Integer.toHexString(EGL14.eglGetError()))
        }
        if (withPbufferSurface) {
            eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, configs[0],
                    intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE), 0)
        }
        // Without a pbuffer, eglSurface stays EGL_NO_SURFACE, so making current binds the context
        // surfaceless, which depends on EGL support for surfaceless contexts.
        if (makeCurrent && !EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()))
        }
    }

    private companion object {
        const val EGL_RECORDABLE_ANDROID = 0x3142
    }
}
