/*
 * Prepares the GL objects for drawing an external OES texture into ordinary RGBA textures: one
 * shader program, plus three textures each attached as the colour target of its own framebuffer.
 * Three nested helpers drive the lifecycle. InitGlEnvRunnable builds the program and looks up its
 * slots, ConfigViewPortSizeLambda (re)allocates the textures at a given size and marks the
 * viewport configured, and DestroyRunnable frees everything. Each helper's container must be
 * assigned before it runs, and every GL call here needs a current GL context on the calling
 * thread.
 */
package com.lorvodex.android.camera.texture

import android.opengl.GLES20
import android.lorvodex.com.spi.render.TextureOperationDelegate
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.render.util.OpenGLUtils
import com.lorvodex.utils.async.run.task.XYRunnable
import java.util.concurrent.ConcurrentHashMap

class RgbaTextureContainer : TextureOperationDelegate {

    companion object {
        /**
         * Passes positions and texture coordinates straight through; the attribute names must
         * match the strings looked up in initProgram.
         */
        private const val vertexShader = """
                attribute vec4 position;
                attribute vec4 inputTextureCoordinate;
                varying vec2 textureCoordinate;
                void main()
                {
                	textureCoordinate = inputTextureCoordinate.xy;
                	gl_Position = position;
                }
                """

        /**
         * Sampling an external OES texture needs the extension line and samplerExternalOES rather
         * than sampler2D; the sampled colour is written out unchanged.
         */
        private const val fragShader = """
                #extension GL_OES_EGL_image_external : require
                precision mediump float;
                varying vec2 textureCoordinate;
                uniform samplerExternalOES oesTexture;
                void main()
                {
                	gl_FragColor = texture2D(oesTexture, textureCoordinate);
                }
                """

        /**
         * Number of texture/framebuffer pairs; every gen and delete call uses it as the array
         * length.
         */
        private const val MAX_TEXTURES = 3

        private const val LOG_TAG = "RgbaTextureContainer"

    }


    private var viewPortConfigured:Boolean = false
    private var frameBuffers:IntArray? = null
    private var textures:IntArray? = null
    private var program:Int = 0

    private var positionAttribLocation = 0
    private var textureCoordAttribLocation = 0

    private var oesTextureLocation = 0

    /**
     * Keyed by GL texture id, not by slot index; initTextures puts false for each new id and
     * destroyFrameBuffers empties it.
     */
    private val texturesReady = ConcurrentHashMap<Int,Boolean>()

    /**
     * glGetError returns and clears one pending error flag per call, so only the first queued
     * error is logged, and nothing is thrown.
     */
    fun checkGLError(op:String){
        val errCode = GLES20.glGetError()
        if(errCode != GLES20.GL_NO_ERROR){
            Logger.logWarn(LOG_TAG,"checkGLError->$op errCode=$errCode",null)
        }
    }


    /**
     * Gives one texture width×height RGBA storage and makes it colour attachment 0 of one
     * framebuffer.
     */
    private fun attachTextureToFrameBuffer(texture:Int, frameBuffer:Int, width:Int,height:Int){
        //attach to framecontainer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        // Null data allocates storage without uploading pixels; at 1280×720 that is 1280*720*4 =
        // 3,686,400 bytes per texture.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
        // Linear filtering with no mipmaps, plus clamp-to-edge wrapping, keeps a non-power-of-two
        // texture complete in GLES 2.0.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat())
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat())

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0)
        // Unbinding both afterwards stops later texture or draw calls from landing in this pair.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /**
     * The null checks make a repeat call a no-op, so initTextures can call it first on every
     * resize.
     */
    private fun destroyFrameBuffers() {
        Logger.logError(LOG_TAG,"destroyFrameBuffers",null)
        textures?.let {
            GLES20.glDeleteTextures(MAX_TEXTURES,
                    it,
                    0)
            checkGLError("destroyTextures-> glDeleteTextures")
            textures = null
        }

        frameBuffers?.let {
            GLES20.glDeleteFramebuffers(MAX_TEXTURES,it,0)
            checkGLError("destroyTextures-> glDeleteFramebuffers")
            frameBuffers = null
        }
        texturesReady.clear()

    }

    private fun initProgram(){
        Logger.logInfo(LOG_TAG,"initProgram",null)

        program = OpenGLUtils.createProgram(vertexShader,fragShader)

        // A location comes back as -1 when the name is absent from the linked program; that is not
        // reported as an error here.
        positionAttribLocation = GLES20.glGetAttribLocation(program, "position")
        checkGLError("initProgram-> glGetAttribLocation")

        oesTextureLocation = GLES20.glGetUniformLocation(program,"oesTexture")
        checkGLError("initProgram-> glGetUniformLocation")

        textureCoordAttribLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate")
        checkGLError("initProgram-> glGetAttribLocation")
    }

    /**
     * Freeing the old set first means a call with a new size replaces the three pairs rather than
     * leaking them; slot i of textures always pairs with slot i of frameBuffers.
     */
    private fun initTextures(width: Int, height: Int) {
        destroyFrameBuffers()

        Logger.logError(LOG_TAG,"initTextures-> $width, $height, ${frameBuffers==null}",null)
        textures = IntArray(MAX_TEXTURES)
        frameBuffers = IntArray(MAX_TEXTURES)
        GLES20.glGenTextures(MAX_TEXTURES,textures, 0)
        checkGLError("initTextures-> glGenTextures")
        GLES20.glGenFramebuffers(MAX_TEXTURES,frameBuffers,0)
        checkGLError("initTextures-> bindFrameBuffer")
        for(textureAndFrameBuffer in 0 until MAX_TEXTURES){
            attachTextureToFrameBuffer(
                    textures!![textureAndFrameBuffer],
                    frameBuffers!![textureAndFrameBuffer],
                    width, height
            )
            texturesReady[textures!![textureAndFrameBuffer]] = false

        }

    }

    /**
     * Resize callback; container must be set before invoke, or the lateinit access throws.
     */
    class ConfigViewPortSizeLambda:Function2<Int,Int,Unit> {
        lateinit var container:RgbaTextureContainer

        override fun invoke(width:Int,height:Int) {
            container.initTextures(width,height)
            container.viewPortConfigured = true
        }

    }

    /**
     * Frees the textures and framebuffers, then the program; the program field keeps the deleted
     * id afterwards.
     */
    class DestroyRunnable:XYRunnable("DestroyRunnable") {
        lateinit var container:RgbaTextureContainer

        override fun execute() {
            Logger.logError(LOG_TAG, "execute gl destroy not waiting", null)
            container.destroyFrameBuffers()
            GLES20.glDeleteProgram(container.program)
        }

    }

    /**
     * Must run before any drawing, since it fills program and the attribute and uniform locations.
     */
    class InitGlEnvRunnable:XYRunnable("InitGlEnvRunnable") {
        lateinit var container:RgbaTextureContainer

        override fun execute() {
            Logger.logError(LOG_TAG, "execute gl initGlEnv", null)
            container.initProgram()
        }

    }

}
