/*
 * Renders each frame of an external OES camera texture into one of three offscreen RGBA 2D
 * textures and publishes that texture's id through getTextureId. copyFrame builds the shader
 * program, textures and framebuffers through initialize on first use, and rebuilds them when the
 * frame size changes. It then draws into the current slot and advances the ring. release deletes
 * all GL objects and clears the published id, and initialize also calls it on a resize. GL calls
 * assume the caller's thread holds the GL context, and only textureId is volatile for readers on
 * other threads.
 */
package com.lorvodex.android.camera.dual

import android.opengl.GLES11Ext
import android.opengl.GLES20
import com.lorvodex.render.util.OpenGLUtils
import com.lorvodex.render.util.TextureRotationUtil
import com.lorvodex.xhs.log.XHSLog
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Copies the aux camera OES texture into a ring of stable 2D textures.
 */
internal class AuxTextureMirror {

    /**
     * Id of the last completed slot, or GL_NONE before the first copy and after release; volatile
     * so other threads see each new value.
     */
    @Volatile
    private var textureId = GLES20.GL_NONE

    fun getTextureId(): Int = textureId

    private var width = 0
    private var height = 0
    private var program = 0
    private var positionLocation = -1
    private var texCoordLocation = -1
    private var textureLocation = -1
    /**
     * Ring slots: framebuffers[i] has textures[i] as its color attachment, so drawing into one
     * fills the other.
     */
    private val textures = IntArray(3)
    private val framebuffers = IntArray(3)
    /**
     * Next slot to render into; cycles 0, 1, 2, 0 and is reset to 0 by each initialize.
     */
    private var frameIndex = 0
    private var initialized = false
    private var firstFrameCopied = false
    private var errorCount = 0

    private val cubeBuffer: FloatBuffer = createFloatBuffer(TextureRotationUtil.CUBE)

    private val textureCoordBuffer: FloatBuffer =
        createFloatBuffer(TextureRotationUtil.getRotation(0, true, false))

    /**
     * Copy the aux camera OES frame into a stable 2D texture.
     * Must be called from the GL thread that owns the GL context.
     *
     * @param oesTexture   source OES texture id from aux camera
     * @param frameWidth   width of incoming aux frame
     * @param frameHeight  height of incoming aux frame
     */
    fun copyFrame(oesTexture: Int, frameWidth: Int, frameHeight: Int) {
        if (DualCameraLog.enabled) {
            XHSLog.debugAppLog(TAG, "copyFrame called: oesTexture=$oesTexture, size=${frameWidth}x$frameHeight")
        }
        // Non-positive sizes return before any GL work, so the previously published id stays
        // visible.
        if (frameWidth <= 0 || frameHeight <= 0) return
        try {
            // Both branches end in initialize, which on a resize releases every GL object,
            // including the program, and rebuilds them at the new size.
            if (!initialized) {
                initialize(frameWidth, frameHeight)
            } else if (frameWidth != width || frameHeight != height) {
                // Regenerate textures if size changed
                initialize(frameWidth, frameHeight)
            }

            val currentFrameIndex = frameIndex
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[currentFrameIndex])
            GLES20.glViewport(0, 0, width, height)
            GLES20.glUseProgram(program)

            cubeBuffer.position(0)
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer)
            GLES20.glEnableVertexAttribArray(positionLocation)

            textureCoordBuffer.position(0)
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer)
            GLES20.glEnableVertexAttribArray(texCoordLocation)

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            // The source is bound as an external texture on unit 0, matching the
            // samplerExternalOES uniform that the next line sets to 0.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture)
            GLES20.glUniform1i(textureLocation, 0)

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

            GLES20.glDisableVertexAttribArray(positionLocation)
            GLES20.glDisableVertexAttribArray(texCoordLocation)
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_NONE)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_NONE)
            GLES20.glUseProgram(0)
            // Blocks until the draw has finished, so the id published below names a texture whose
            // contents are complete.
            GLES20.glFinish()

            // Publish the slot just written; the next frame goes to the following slot.
            textureId = textures[currentFrameIndex]
            // Example: a write to slot 2 publishes textures[2] and sets frameIndex to (2 + 1) % 3
            // = 0, so a published texture is rendered into again only after two more successful
            // copies.
            frameIndex = (currentFrameIndex + 1) % textures.size

            // release resets firstFrameCopied, so this log repeats after every resize or release.
            if (!firstFrameCopied) {
                firstFrameCopied = true
                XHSLog.debugAppLog(TAG, "first mirror frame copied: ${frameWidth}x$frameHeight, textureId=$textureId")
            }
        } catch (e: Exception) {
            // A failed copy leaves textureId and frameIndex unchanged. Logging happens for
            // failures 1 to 3 and then for every 300th failure, such as 300 and 600.
            errorCount++
            if (errorCount <= 3 || errorCount % 300 == 0) {
                XHSLog.errorAppLogWithThrowable(TAG, "copyFrame error(count=$errorCount)", e)
            }
        }
    }

    /**
     * Release GL resources.
     * Must be called from the GL thread.
     */
    fun release() {
        textureId = GLES20.GL_NONE
        firstFrameCopied = false
        errorCount = 0
        if (!initialized) return
        initialized = false
        GLES20.glDeleteTextures(textures.size, textures, 0)
        GLES20.glDeleteFramebuffers(framebuffers.size, framebuffers, 0)
        // Zeroing the program makes the next initialize compile a new one, because initialize only
        // builds a program when it is 0.
        if (program != 0) {
            GLES20.glDeleteProgram(program)
            program = 0
        }

        XHSLog.debugAppLog(TAG, "destroyed")
    }

    private fun initialize(width: Int, height: Int) {
        if (initialized && width == this.width && height == this.height) return

        // On a resize, release deletes the old slots and the program and clears textureId, so
        // nothing is published until the next successful copy.
        if (initialized) {
            // Size changed, recreate textures
            release()
        }
        this.width = width
        this.height = height

        // Create shader program
        if (program == 0) {
            // The vertex shader passes position and texture coordinate through; the fragment
            // shader samples the external texture, which requires the GL_OES_EGL_image_external
            // extension.
            program = OpenGLUtils.createProgram(
                """
                attribute vec4 position;
                attribute vec4 inputTextureCoordinate;
                varying vec2 textureCoordinate;
                void main()
                {
                    textureCoordinate = inputTextureCoordinate.xy;
                    gl_Position = position;
                }
                """,
                """
                #extension GL_OES_EGL_image_external : require
                precision mediump float;
                varying vec2 textureCoordinate;
                uniform samplerExternalOES oesTexture;
                void main()
                {
                    gl_FragColor = texture2D(oesTexture, textureCoordinate);
                }
                """
            )
            positionLocation = GLES20.glGetAttribLocation(program, "position")
            texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")
            textureLocation = GLES20.glGetUniformLocation(program, "oesTexture")
        }

        // Create framebuffers and 2D textures for a ring of three slots.
        GLES20.glGenTextures(textures.size, textures, 0)
        GLES20.glGenFramebuffers(framebuffers.size, framebuffers, 0)

        for (i in textures.indices) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i])
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i])
            // Null data allocates width by height RGBA storage with undefined contents, which the
            // draw in copyFrame fills.
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null
            )
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat())
            GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textures[i], 0
            )
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_NONE)
        frameIndex = 0
        initialized = true

        XHSLog.debugAppLog(TAG, "init ${width} x $height")
    }

    /**
     * Builds a direct, native-order buffer of 4 bytes per float, the form glVertexAttribPointer
     * reads from, and rewinds it because put advances the position.
     */
    private fun createFloatBuffer(coords: FloatArray): FloatBuffer {
        return ByteBuffer.allocateDirect(coords.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(coords)
            .apply { position(0) }
    }

    companion object {
        private const val TAG = "AuxTextureMirror"
    }
}
