package com.lorvodex.render.opengl

import android.opengl.EGLContext

/**
 * An EGL base whose context others share textures with (the camera texture's helper shares the render context).
 */
interface EglBase {
    interface Context {
        fun getEglContext(): EGLContext
    }
}
