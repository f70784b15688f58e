/*
 * Extends the render encoder's record callback with a start notification.
 */
package com.lorvodex.android.camera.capture

import com.lorvodex.render.encoder.VideoRecordCallback

interface VideoRecordingCallbackProxy : VideoRecordCallback {
    fun onRecordStart()
}
