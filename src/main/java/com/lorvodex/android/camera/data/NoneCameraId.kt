/*
 * Singleton id holding "N/A", which prints as "ID=N/A".
 */
package com.lorvodex.android.camera.data

object NoneCameraId : CameraId("N/A") {
}
