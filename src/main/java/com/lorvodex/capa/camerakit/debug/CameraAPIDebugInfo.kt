/*
 * Debug entry that reports which camera API version is in use and compares entries by that
 * version.
 */
package com.lorvodex.capa.camerakit.debug

import com.lorvodex.android.camera.core.CameraVersion

class CameraAPIDebugInfo(private val cameraVersion: CameraVersion) : IDebugInfo {

    override val debugLabel: String
        get() = "camera api : "

    /**
     * Equality rests only on cameraVersion, and hashCode hashes the same field so equal entries
     * hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CameraAPIDebugInfo) return false

        if (cameraVersion != other.cameraVersion) return false

        return true
    }

    override fun hashCode(): Int {
        return cameraVersion.hashCode()
    }

    override fun toString(): String {
        return debugLabel + "cameraVersion : " + cameraVersion
    }
}
