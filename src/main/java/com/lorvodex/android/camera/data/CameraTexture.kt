/*
 * Wraps a SurfaceTextureHelper that receives camera frames. Callers may supply their own helper,
 * surface texture, texture id or handler, and any left null is taken from the helper. The
 * secondary constructor passes only the context, texture flag and thread, so every resource then
 * comes from the helper. Each public method first asks PatchProxy and skips its body when the
 * proxy reports that it handled the call.
 */
package com.lorvodex.android.camera.data

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.HandlerThread
import com.lorvodex.android.camera.utils.SurfaceTextureHelper
import com.lorvodex.render.bean.VideoSink
import com.lorvodex.render.opengl.EglBase
import com.lorvodex.robust.PatchProxy

class CameraTexture(
    sharedContext: EglBase.Context,
    oesTexture: Boolean,
    thread: HandlerThread?,
    surfaceTextureHelper: SurfaceTextureHelper?,
    surfaceTexture: SurfaceTexture?,
    textureId: Int?,
    handler: Handler?,
) {
    /**
     * A supplied helper wins; otherwise a helper is created with its own thread when none is
     * given, or on the given thread.
     */
    private val textureHelper: SurfaceTextureHelper = when {
        surfaceTextureHelper != null -> surfaceTextureHelper
        thread == null -> SurfaceTextureHelper.create(
            "CameraHanThread",
            sharedContext,
            oesTexture
        )
        else -> SurfaceTextureHelper.createWithThread(thread, sharedContext, oesTexture)
    }

    /**
     * A supplied texture takes precedence; if none is given and the helper also has none,
     * construction throws IllegalArgumentException.
     */
    val surfaceTexture: SurfaceTexture = surfaceTexture ?: run {
        textureHelper.surfaceTexture ?: throw IllegalArgumentException("textureHelper.surfaceTexture return null")
    }
    val textureId: Int = textureId ?: textureHelper.textureId
    /**
     * Fixed to NV21BUFFER_FRAME whatever the constructor arguments are.
     */
    val frameMode: FrameMode = FrameMode.NV21BUFFER_FRAME
    /**
     * May differ from the helper's handler when one is passed in, but scheduleUpdate still posts
     * to the helper's handler.
     */
    val handler: Handler = handler ?: textureHelper.handler

    constructor(
        sharedContext: EglBase.Context,
        oesTexture: Boolean,
        thread: HandlerThread? = null,
    ) : this(sharedContext, oesTexture, thread, null, null, null, null)

    enum class FrameMode {
        TEXTURE_FRAME,
        NV21BUFFER_FRAME
    }

    fun scheduleUpdate() {
        if (PatchProxy.proxyVoid0Para(this, CameraTexture::class.java, 9984)) return
        // If the helper has no handler, nothing is posted and the texture is not updated.
        textureHelper.handler?.post {
            if (PatchProxy.proxyVoid1Para(this, null, CameraTexture::class.java, 9986)) return@post
            textureHelper.updateTexImage()
        }
    }

    fun setEnabled(enable: Boolean) {
        if (PatchProxy.proxyVoid1Para(enable, this, CameraTexture::class.java, 9985)) return
        textureHelper.setEnabled(enable)
    }

    fun setTextureSize(width: Int, height: Int) {
        if (PatchProxy.proxyVoid2Para(width, height, this, CameraTexture::class.java, 9978)) return
        // Non-positive sizes, such as 0 by 720, are dropped before reaching the helper.
        if (width <= 0 || height <= 0) return
        textureHelper.setTextureSize(width, height)
    }

    fun addSink(listener: VideoSink) {
        if (PatchProxy.proxyVoid1Para(listener, this, CameraTexture::class.java, 9981)) return
        textureHelper.addSink(listener)
    }

    fun stop() {
        if (PatchProxy.proxyVoid0Para(this, CameraTexture::class.java, 9983)) return
        textureHelper.stop()
    }

    companion object
}
