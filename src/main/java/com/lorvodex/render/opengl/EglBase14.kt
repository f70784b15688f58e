package com.lorvodex.render.opengl

import android.opengl.EGLContext

/**
 * The EGL14 flavour of EglBase: its context wraps an android.opengl.EGLContext.
 */
interface EglBase14 : EglBase {
    class Context(private val eglContext: EGLContext?) : EglBase.Context {
        override fun getEglContext(): EGLContext = eglContext!!
    }
}
