/*
 * Value holder pairing a camera's facing with its orientation; equality, hashing and text form are
 * all built from those two fields.
 */
package com.lorvodex.android.camera.data

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class CameraMetadata(
    val facing: Facing,
    val orientation: CameraOrientation,
) {

    /**
     * Unless PatchProxy supplies a result, two instances are equal when both facing and
     * orientation match.
     */
    override fun equals(other: Any?): Boolean {
        val patch: PatchProxyResult = PatchProxy.proxy1Para(other, this, CameraMetadata::class.java, 9938)
        return if (patch.isSupported) {
            patch.result as Boolean
        } else {
            if (this === other) return true
            if (other !is CameraMetadata) return false

            if (facing != other.facing) return false
            if (orientation != other.orientation) return false

            return true
        }
    }

    /**
     * Combines the same two fields with factor 31, so equal instances always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = facing.hashCode()
        result = 31 * result + orientation.hashCode()
        return result
    }

    override fun toString(): String {
        return "CameraMetadata(facing=$facing, orientation=$orientation)"
    }
}
