/*
 * Debug entry holding the expected size and aspect ratio together with the chosen preview and
 * picture sizes. It prints them one field per line and compares entries by value over all four
 * fields.
 */
package com.lorvodex.capa.camerakit.debug

import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.android.camera.core.resolution.CameraAspectRatio

class ResolutionDebugInfo(
    private val exceptedSize: Resolution,
    private val cameraAspectRatio: CameraAspectRatio,
    private val previewSize: Resolution,
    private val pictureSize: Resolution
) : IDebugInfo {

    override fun toString(): String {
        return debugLabel +
                "exceptedSize : " + exceptedSize + ", \n " +
                "cameraAspectRatio : " + cameraAspectRatio + ", \n " +
                "previewSize : " + previewSize + " \n " +
                "pictureSize : " + pictureSize
    }

    override val debugLabel: String
        get() = "resolution : "

    /**
     * Two entries are equal only when all four fields match; hashCode folds in the same four
     * fields so equal entries hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResolutionDebugInfo) return false

        if (exceptedSize != other.exceptedSize) return false
        if (cameraAspectRatio != other.cameraAspectRatio) return false
        if (previewSize != other.previewSize) return false
        if (pictureSize != other.pictureSize) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from exceptedSize and multiplies by 31 before adding each next field, so the
        // order of the fields changes the result.
        var result = exceptedSize.hashCode()
        result = 31 * result + cameraAspectRatio.hashCode()
        result = 31 * result + previewSize.hashCode()
        result = 31 * result + pictureSize.hashCode()
        return result
    }
}
