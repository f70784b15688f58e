package com.lorvodex.android.camera.utils

import android.content.Context
import android.media.AudioManager
import android.media.MediaActionSound
import com.lorvodex.android.camera.factory.CameraDevice

/**
 * The shutter sound follows the ringer: a click in normal mode, none (null) when silent or on vibrate.
 */
object CameraVolumeUtil {

    private val shutterSound by lazy { MediaActionSound() }

    fun getShutterCallback(context: Context): CameraDevice.ShutterCallback? {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return null
        if (audioManager.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            return null
        }
        return object : CameraDevice.ShutterCallback {
            override fun onShutter() {
                shutterSound.play(MediaActionSound.SHUTTER_CLICK)
            }
        }
    }
}
