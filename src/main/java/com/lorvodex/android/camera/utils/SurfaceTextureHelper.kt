/*
 * Turns images that a producer such as the camera draws into a GL texture into frames for video
 * sinks. The constructor runs the EGL and texture setup on the handler's thread and waits for it,
 * so textureId and surfaceTexture are ready when create returns. Each frame-available callback
 * then arrives on that same thread, latches the image and, while enabled and with sinks attached,
 * wraps the texture in a VideoFrame for every sink. stop tears everything down on that thread.
 */
package com.lorvodex.android.camera.utils

import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.os.Handler
import android.os.HandlerThread
import com.lorvodex.android.camera.video.TextureBufferImpl
import com.lorvodex.render.bean.VideoFrame
import com.lorvodex.render.bean.VideoSink
import com.lorvodex.render.opengl.EglBase
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.FutureTask

/**
 * A SurfaceTexture on its own GL thread: an EGL context shared with [EglBase.Context] owns the texture the camera
 * draws into; each new image is handed to the sinks as a texture frame while the helper is enabled.
 */
class SurfaceTextureHelper private constructor(
    private val ownThread: HandlerThread?,
    val handler: Handler,
    sharedContext: EglBase.Context,
    oesTexture: Boolean,
) {
    private lateinit var eglDisplay: EGLDisplay
    private lateinit var eglContext: EGLContext
    private lateinit var eglSurface: EGLSurface
    private val sinks = CopyOnWriteArrayList<VideoSink>()
    /**
     * OES targets the external texture that SurfaceTexture can fill from a camera; the same flag
     * picks the buffer type frames report, so target and type always agree.
     */
    private val target = if (oesTexture) GLES11Ext.GL_TEXTURE_EXTERNAL_OES else GLES20.GL_TEXTURE_2D
    private val type = if (oesTexture) VideoFrame.TextureBuffer.Type.OES else VideoFrame.TextureBuffer.Type.RGB
    /**
     * Written by setEnabled from any thread and read on the handler's thread, hence volatile.
     */
    @Volatile
    private var enabled = true
    private var width = 0
    private var height = 0
    var textureId: Int = 0
        private set
    lateinit var surfaceTexture: SurfaceTexture
        private set
    private var stopped = false

    init {
        val setUp = FutureTask {
            eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            val version = IntArray(2)
            EGL14.eglInitialize(eglDisplay, version, 0, version, 1)
            val configs = arrayOfNulls<EGLConfig>(1)
            val count = IntArray(1)
            EGL14.eglChooseConfig(eglDisplay, intArrayOf(EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE), 0, configs, 0, 1, count, 0)
            // Sharing with sharedContext makes the texture generated below usable from that
            // context's threads, which is how sinks can draw it.
            eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], sharedContext.getEglContext(),
                intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
            eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, configs[0],
                intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE), 0)
            EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)
            val ids = IntArray(1)
            GLES20.glGenTextures(1, ids, 0)
            GLES20.glBindTexture(target, ids[0])
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            textureId = ids[0]
            surfaceTexture = SurfaceTexture(textureId).apply {
                // With handler passed, each callback runs on the thread where this context is
                // current, as SurfaceTexture.updateTexImage requires.
                setOnFrameAvailableListener({ this@SurfaceTextureHelper.updateTexImage() }, handler)
            }
        }
        // Set up on the helper's thread; run in place when that is the calling thread.
        if (handler.looper.isCurrentThread) setUp.run() else handler.post(setUp)
        // Blocks until setup is done; an exception thrown in it comes back here wrapped in
        // ExecutionException. Waiting on a task posted to the caller's own looper would never end,
        // hence the in-place run.
        setUp.get()
    }

    /** Latches the newest image and, when enabled, hands it to the sinks. Runs on [handler]'s thread. */
    fun updateTexImage() {
        if (stopped) return
        val texture = surfaceTexture
        texture.updateTexImage()
        // The image is latched before these checks, so each available image is consumed even when
        // no frame is built.
        if (!enabled || sinks.isEmpty()) return
        val values = FloatArray(16)
        texture.getTransformMatrix(values)
        val matrix = Matrix().apply {
            // The transform is a 4x4 column-major GL matrix; taking rows and columns 0, 1 and 3
            // (indices 0, 4, 12 for the first row) gives the 3x3 row-major form
            // android.graphics.Matrix takes, dropping z.
            setValues(floatArrayOf(values[0], values[4], values[12], values[1], values[5], values[13], values[3], values[7], values[15]))
        }
        // The timestamp is the SurfaceTexture's, in nanoseconds; width and height are whatever
        // setTextureSize last stored.
        val frame = VideoFrame(TextureBufferImpl(width, height, type, textureId, matrix, null), 0, texture.timestamp)
        sinks.forEach { it.onFrame(frame) }
        frame.release()
    }

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    fun setTextureSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        // Sets the size of the buffers the producer gets for this SurfaceTexture; the stored width
        // and height only label the frames.
        surfaceTexture.setDefaultBufferSize(width, height)
    }

    fun addSink(sink: VideoSink) {
        sinks.add(sink)
    }

    /** Drops the sinks and releases the texture and the GL context on their thread; a thread of its own ends too. */
    fun stop() {
        // Cleared at once on the calling thread, so images latched before the posted teardown runs
        // are not handed on.
        sinks.clear()
        handler.post {
            stopped = true
            surfaceTexture.release()
            GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroySurface(eglDisplay, eglSurface)
            EGL14.eglDestroyContext(eglDisplay, eglContext)
            // Only a thread made by create is quit; one passed to createWithThread keeps running.
            ownThread?.quitSafely()
        }
    }

    companion object {
        fun create(threadName: String, sharedContext: EglBase.Context, oesTexture: Boolean): SurfaceTextureHelper {
            val thread = HandlerThread(threadName).apply { start() }
            return SurfaceTextureHelper(thread, Handler(thread.looper), sharedContext, oesTexture)
        }

        fun createWithThread(thread: HandlerThread, sharedContext: EglBase.Context, oesTexture: Boolean): SurfaceTextureHelper =
            SurfaceTextureHelper(null, Handler(thread.looper), sharedContext, oesTexture)
    }
}
