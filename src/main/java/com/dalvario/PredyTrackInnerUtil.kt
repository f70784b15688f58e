/*
 * Builds one named tracking event through chained put calls and hands it to TrackerApm on send.
 * The constructor seeds the builder with the event name, a 1.0 sample rate and a "platform" string
 * of "android". Each put method adds a field to that same builder and returns this, so calls can
 * be chained before send.
 */
package com.dalvario

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail

class PredyTrackInnerUtil(name: String) {
    /**
     * Every method uses ?. on this builder, so if it is set to null, the puts and send do nothing.
     */
    var builder: TrackerEventDetail.Builder? = null
    init {
        builder = TrackerEventDetail.Builder.newBuilder().eventName(name).sampleRate(1.0).putString("platform", "android")
    }

    fun send() {
        builder?.let {
            TrackerApm.getInstance().trackNativeEvent(it)
        }
    }

    fun putDouble(key: String, value: Double): PredyTrackInnerUtil {
        builder?.putDouble(key, value)
        return this
    }
    fun putFloat(key: String, value: Float): PredyTrackInnerUtil {
        builder?.putFloat(key, value)
        return this
    }
    fun putInt(key: String, value: Int): PredyTrackInnerUtil {
        builder?.putInt(key, value)
        return this
    }
    fun putLong(key: String, value: Long): PredyTrackInnerUtil {
        builder?.putLong(key, value)
        return this
    }
    fun putString(key: String, value: String): PredyTrackInnerUtil {
        builder?.putString(key, value)
        return this
    }
}
