package com.lorvodex.render.filter

import android.opengl.GLES20
import com.lorvodex.render.util.OpenGLUtils
import com.lorvodex.render.util.TextureRotationUtil
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Draws a 2D texture over the whole current surface. The program is built on the first draw, on the GL thread.
 */
open class BaseFilter {
    private var program = 0
    private val cube = floatBuffer(TextureRotationUtil.CUBE)
    private val texCoords = floatBuffer(TextureRotationUtil.getRotation(0, false, false))

    fun draw(textureId: Int) {
        if (program == 0) {
            program = OpenGLUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER)
        }
        GLES20.glUseProgram(program)
        val position = GLES20.glGetAttribLocation(program, "position")
        val coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, cube)
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, texCoords)
        GLES20.glEnableVertexAttribArray(coordinate)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(position)
        GLES20.glDisableVertexAttribArray(coordinate)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    private companion object {
        const val VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}"
        const val FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}"

        fun floatBuffer(values: FloatArray): FloatBuffer =
            ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
                put(values)
                position(0)
            }
    }
}
