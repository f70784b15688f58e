/*
 * Forwards the system's "audio becoming noisy" broadcast to one replaceable listener. setListener
 * both installs the listener and registers the receiver. removeListener puts back the no-op
 * listener and unregisters the receiver.
 */
package com.qualenex.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.core.content.ContextCompat

class AudioBecomingNoisyReceiver(context: Context) : BroadcastReceiver() {

    /**
     * Registration and unregistration both go through this application context, so the two calls
     * always match the same context.
     */
    private val appContext: Context = context.applicationContext
    private var listener: BecomingNoisyListener = BecomingNoisyListener.NO_OP

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
            listener.onAudioBecomingNoisy()
        }
    }

    fun setListener(listener: BecomingNoisyListener) {
        this.listener = listener
        // 注册广播接收器
        val intentFilter = IntentFilter(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        ContextCompat.registerReceiver(
            appContext, this, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    fun removeListener() {
        this.listener = BecomingNoisyListener.NO_OP
        try {
            // Android throws IllegalArgumentException when unregistering a receiver that is not
            // registered, and the catch absorbs it.
            appContext.unregisterReceiver(this)
        } catch (e: Exception) {
            // ignore exceptions if already unregistered
        }
    }
}
