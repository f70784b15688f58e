/*
 * Four capture hooks; the bridge calls one per CAPTURE_STATUS message.
 */
package com.lorvodex.capa.camerakit.render.bridge

interface MediaRecordCapacity {
    fun startPreview()
    fun startCapturing()
    fun cancelCapture()
    fun finishCapture()
}
