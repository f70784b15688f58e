/*
 * Lazily builds one EGL14 context for sharing and hands it out as an EglBase14.Context.
 * getSharedContext caches the first non-null result of createSharedContext in rootContext using
 * double-checked locking. createSharedContext keeps the EglZeusBase14 in sharedBase and reuses it
 * while its eglContext is set. Both fields are volatile so other threads see the stored values.
 */
package com.lorvodex.android.avfoundation.renderkit

import android.opengl.EGL14
import com.lorvodex.android.avfoundation.EGLConfigChooseHelper
import com.lorvodex.android.avfoundation.renderkit.utils.Logger
import com.lorvodex.graphic.EglZeusBase14
import com.lorvodex.render.opengl.EglBase14
import com.lorvodex.robust.PatchProxy

/**
 * EGL14 版本的根context
 */
class EGL14RootContextFactory {
    companion object {
        @Volatile
        private var rootContext: EglBase14.Context? = null
        @Volatile
        private var sharedBase: EglZeusBase14? = null

        /**
         * Builds sharedBase with the plain config when it has no EGL context yet, and otherwise
         * reuses it; each call wraps the context in a new EglBase14.Context.
         */
        fun createSharedContext(zeusBizID: Int): EglBase14.Context? {
            val proxyResult = PatchProxy.proxy1Para(zeusBizID, this, Companion::class.java, 49)
            if (proxyResult.isSupported) {
                return proxyResult.result as EglBase14.Context?
            }
            if (sharedBase?.eglContext == null) {
                try {
                    sharedBase =
                        EglZeusBase14(zeusBizID, null, EGLConfigChooseHelper.getEglConfig(false), true, false, true)
                    Logger.logMessage(
                        "ShareContextFactory",
                        "getContextBySDK create: ${sharedBase?.eglContext} isNoContent:${sharedBase?.eglContext == EGL14.EGL_NO_CONTEXT}, zeusBizID: $zeusBizID" + "isOverseaUser:${false}"
                    )
                    return EglBase14.Context(sharedBase?.eglContext)
                } catch (e: Exception) {
                    Logger.logMessage("ShareContextFactory", "egl zeus makeCurrent error", e)
                    return null
                }
            } else {
                Logger.logMessage(
                    "ShareContextFactory",
                    "getContextBySDK reuse: ${sharedBase?.eglContext} isNoContent:${sharedBase?.eglContext == EGL14.EGL_NO_CONTEXT}"
                )
                return EglBase14.Context(sharedBase?.eglContext)
            }
        }


        fun getSharedContext(zeusBizID: Int, isOverseaUser: Boolean): EglBase14.Context? {
            val proxyResult = PatchProxy.proxy2Para(zeusBizID, isOverseaUser, this, Companion::class.java, 46)
            if (proxyResult.isSupported) {
                return proxyResult.result as EglBase14.Context?
            }
            if (rootContext == null) {
                synchronized(EGL14RootContextFactory::class.java) {
                    // This second check inside the lock stops two threads that both saw null from
                    // building separate contexts; a null result leaves rootContext null, so the
                    // next call retries.
                    if (rootContext == null) {
                        rootContext = createSharedContext(zeusBizID)
                    }
                }
            }
            Logger.logLongMessage("ShareContextFactory", "用sdk提供的共享context了 rootContext:${rootContext}")
            return rootContext
        }
    }
}
