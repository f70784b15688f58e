/*
 * Sets up the GL side of a composer that draws an external OES camera texture as background and a
 * 2D texture as a rounded-corner inset over it. InitGlEnvTask must run on the thread that owns the
 * GL context. It compiles a passthrough OES program and a masked 2D program, then stores their ids
 * and their attribute and uniform locations in the composer's fields. destroy later posts work to
 * handler that deletes the composite texture, the framebuffer and both programs, so handler has to
 * be assigned before destroy is called. GL errors are logged through checkGlError, which throttles
 * repeats.
 */
package com.lorvodex.android.camera.dual

import android.opengl.GLES20
import android.os.Handler
import com.lorvodex.render.util.OpenGLUtils
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.xhs.log.XHSLog

/**
 * 双流合成器：将 OES 纹理（背景）与 2D 纹理（画中画）合成
 *
 * 画中画通过圆角蒙版程序叠加，圆角边缘用 smoothstep 做抗锯齿。
 */
class DualTextureComposer {

    companion object {
        private const val TAG = "DualTextureComposer"
    }

    /** PIP 叠加位置参数 */
    data class PipLayout(
        val x: Float = 0.05f,
        val y: Float = 0.05f,
        val width: Float = 0.25f,
        val height: Float = 0.25f,
        /** 圆角半径（像素），0 为直角矩形 */
        val cornerRadius: Float = 0f
    )

    /** 输入源方向和翻转参数 */
    data class InputParams(
        var orientation: Int = 0,
        var flipVertical: Boolean = false,
    )
    
    /** 是否正在运行 */
    var running = false
    
    /** GL 线程的 Handler */
    lateinit var handler: Handler

    /** OES 纹理程序及 attribute/uniform 位置 */
    private var oesProgram = 0
    /**
     * These are filled by InitGlEnvTask from oesProgram and stay 0 until it runs. GL returns -1
     * for a name the linked program does not have.
     */
    private var oesPositionLoc = 0
    private var oesTexCoordLoc = 0
    private var oesTextureLoc = 0

    /** 2D 纹理圆角蒙版叠加程序及 attribute/uniform 位置 */
    private var pipProgram = 0
    /**
     * These are also filled by InitGlEnvTask. The fragment shader compares pipCenter and
     * pipHalfSize with gl_FragCoord, so the values uploaded to them must be window pixels, not
     * normalized coordinates.
     */
    private var pipPositionLoc = 0
    private var pipTexCoordLoc = 0
    private var pipInputTextureLoc = 0
    private var pipCenterLoc = 0
    private var pipHalfSizeLoc = 0
    private var pipCornerRadiusLoc = 0

    /** FBO 合成纹理 */
    private var texture = 0
    /**
     * Zero means no object is held. releaseGlResources deletes only non-zero names and then resets
     * them to zero, so releasing twice issues no second delete.
     */
    private var framebuffer = 0

    /** glError 累积计数 */
    private var glErrorCount = 0

    /**
     * glGetError 安全检查：累积计数，只记录前 3 次及每第 300 次，避免 GPU 异常时日志风暴
     */
    private fun checkGlError(tag: String) {
        // glGetError reports one pending error flag per call. If several errors are queued, only
        // one is counted here and the rest wait for the next check.
        val err = GLES20.glGetError()
        if (err != GLES20.GL_NO_ERROR) {
            glErrorCount++
            if (glErrorCount <= 3 || glErrorCount % 300 == 0) {
                XHSLog.errorAppLog(TAG, "checkGLError->$tag errCode=$err, count=$glErrorCount")
            }
        }
    }

    /**
     * 销毁，释放所有 GL 资源并删除 GL 程序
     */
    fun destroy() {
        XHSLog.infoAppLog(TAG, "destroy")
        // running drops to false at once on the caller's thread, while the GL deletions happen
        // only when handler runs the posted task.
        running = false
        // GL calls need the context current on the calling thread, so the deletions are posted to
        // the GL thread rather than done here. If handler was never assigned, this line throws.
        handler.post(object : XYRunnable("dualComposerDestroy") {
            override fun execute() {
                // 释放纹理和 FBO
                releaseGlResources()
                // 删除 GL 程序
                if (oesProgram != 0) { GLES20.glDeleteProgram(oesProgram); oesProgram = 0 }
                // Resetting the program ids to zero means a second destroy skips these delete
                // calls.
                if (pipProgram != 0) { GLES20.glDeleteProgram(pipProgram); pipProgram = 0 }
                XHSLog.debugAppLog(TAG, "destroy done on gl thread")
            }
        })
    }

    /**
     * 释放 GL 资源（纹理 + FBO）
     */
    private fun releaseGlResources() {
        if (texture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(texture), 0)
            texture = 0
        }
        if (framebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, intArrayOf(framebuffer), 0)
            framebuffer = 0
        }
    }

    /**
     * 初始化 GL 环境 Task：创建 OES 与 2D 着色器程序并缓存 attribute/uniform 位置
     */
    inner class InitGlEnvTask protected constructor() : XYRunnable("InitGlEnvTask") {

        /**
         * 加载并编译着色器程序，缓存属性与 uniform 位置。
         */
        override fun execute() {
            // ======== 着色器程序加载 ========
            val openGLUtils = OpenGLUtils

            // OES 直通程序
            oesProgram = openGLUtils.createProgram(
                    "\n                attribute vec4 position;\n" +
                    "                attribute vec4 inputTextureCoordinate;\n" +
                    "                varying vec2 textureCoordinate;\n" +
                    "                void main()\n" +
                    "                {\n" +
                    "                    textureCoordinate = inputTextureCoordinate.xy;\n" +
                    "                    gl_Position = position;\n" +
                    "                }\n" +
                    "                ",
                    "\n                #extension GL_OES_EGL_image_external : require\n" +
                    "                precision mediump float;\n" +
                    "                varying vec2 textureCoordinate;\n" +
                    "                uniform samplerExternalOES oesTexture;\n" +
                    "                void main()\n" +
                    "                {\n" +
                    "                    gl_FragColor = texture2D(oesTexture, textureCoordinate);\n" +
                    "                }\n                "
            )

            // 缓存 OES 程序 attribute/uniform 位置
            oesPositionLoc = GLES20.glGetAttribLocation(oesProgram, "position")
            oesTexCoordLoc = GLES20.glGetAttribLocation(oesProgram, "inputTextureCoordinate")
            oesTextureLoc = GLES20.glGetUniformLocation(oesProgram, "oesTexture")

            // 2D 纹理圆角蒙版叠加程序（PIP）
            // pipCenter: PIP 中心坐标（像素），pipHalfSize: PIP 半宽高（像素）
            // 用 smoothstep 做圆角抗锯齿，消除 dist == 0 处的硬边锯齿
            pipProgram = openGLUtils.createProgram(
                    "\n                attribute vec4 position;\n" +
                    "                attribute vec4 inputTextureCoordinate;\n" +
                    "                varying vec2 textureCoordinate;\n" +
                    "                void main()\n" +
                    "                {\n" +
                    "                    textureCoordinate = inputTextureCoordinate.xy;\n" +
                    "                    gl_Position = position;\n" +
                    "                }\n" +
                    "                ",
                    "\n                precision mediump float;\n" +
                    "                varying vec2 textureCoordinate;\n" +
                    "                uniform sampler2D inputTexture;\n" +
                    "                uniform vec2 pipCenter;\n" +
                    "                uniform vec2 pipHalfSize;\n" +
                    "                uniform float pipCornerRadius;\n" +
                    "                void main()\n" +
                    "                {\n" +
                    "                    vec2 p = abs(gl_FragCoord.xy - pipCenter) - (pipHalfSize - vec2(pipCornerRadius));\n" +
                    "                    float dist = length(max(p, vec2(0.0))) - pipCornerRadius;\n" +
                    "                    // dist <= 0 为圆角矩形内部（alpha=1），0~1px 区间渐变到 0 做抗锯齿\n" +
                    "                    float alpha = 1.0 - smoothstep(0.0, 1.0, dist);\n" +
                    "                    if (alpha <= 0.0)\n" +
                    "                    {\n" +
                    "                        discard;\n" +
                    "                    }\n" +
                    "                    vec4 color = texture2D(inputTexture, textureCoordinate);\n" +
                    "                    gl_FragColor = vec4(color.rgb, color.a * alpha);\n" +
                    "                }\n                "
            )

            // 缓存 2D 程序 attribute/uniform 位置
            pipPositionLoc = GLES20.glGetAttribLocation(pipProgram, "position")
            pipTexCoordLoc = GLES20.glGetAttribLocation(pipProgram, "inputTextureCoordinate")
            pipInputTextureLoc = GLES20.glGetUniformLocation(pipProgram, "inputTexture")
            // A worked example of the shader's mask, with half size (100, 50) and radius 10. A
            // fragment 95, 45 pixels from the centre gives p = (5, 5) and dist ≈ 7.07 - 10 =
            // -2.93, so alpha is 1. A fragment 100, 50 pixels out gives p = (10, 10) and dist ≈
            // 4.14, so alpha is 0 and the fragment is discarded. With radius 0 the mask is a plain
            // rectangle with a 1-pixel soft edge.
            pipCenterLoc = GLES20.glGetUniformLocation(pipProgram, "pipCenter")
            pipHalfSizeLoc = GLES20.glGetUniformLocation(pipProgram, "pipHalfSize")
            pipCornerRadiusLoc = GLES20.glGetUniformLocation(pipProgram, "pipCornerRadius")

            // GL 资源初始化完成，检查是否有 glError
            checkGlError("initGlEnv")
            XHSLog.debugAppLog(TAG,
                    "initGlEnv done, oesProgram=${oesProgram}, " +
                    "2dProgram=${pipProgram}")
        }
    }

}
