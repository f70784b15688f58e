/*
 * Shows a message string; the bridge passes each TOAST message's text here.
 */
package com.lorvodex.capa.camerakit.render.bridge

interface ToastMessageCapacity {
    fun showToast(message: String)
}
