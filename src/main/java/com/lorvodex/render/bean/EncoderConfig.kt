package com.lorvodex.render.bean

import android.media.MediaFormat
import android.opengl.EGLContext

/**
 * One recording: the output file, the frame size and the EGL context the encoder's surface shares textures with.
 * VideoConfig and AudioConfig set up the codecs of VideoEncoderCore.
 */
class EncoderConfig(val outputFile: String, val width: Int, val height: Int, val eglContext: EGLContext?) {

    class VideoConfig @JvmOverloads constructor(
        val width: Int,
        val height: Int,
        val frameRate: Int = 30,
        val iFrameInterval: Int = 1,
        val mimeType: String = MediaFormat.MIMETYPE_VIDEO_AVC
    )

    class AudioConfig @JvmOverloads constructor(
        val sampleRate: Int = 44100,
        val channelCount: Int = 1,
        val bitRate: Int = 64000,
        val mimeType: String = MediaFormat.MIMETYPE_AUDIO_AAC
    )
}
