/*
 * Sealed base for camera ids, printed as "ID=" followed by the id.
 */
package com.lorvodex.android.camera.data

sealed class CameraId(val id: String) {
    override fun toString(): String {
        return "ID=$id"
    }
}
