/*
 * Holds a touch point together with the preview resolution it was measured in, for the focus
 * converters. Equality and hashing depend on both values, so two requests match only when point
 * and resolution match.
 */
package com.lorvodex.android.camera.routine

import android.graphics.PointF
import com.lorvodex.android.camera.characteristic.Resolution

class FocalRequest(val point: PointF, val previewResolution: Resolution) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FocalRequest) return false

        if (point != other.point) return false
        if (previewResolution != other.previewResolution) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash combines the two field hashes with the usual 31 multiplier. Because PointF is
        // mutable, changing point afterwards changes the hash.
        var result = point.hashCode()
        result = 31 * result + previewResolution.hashCode()
        return result
    }

    override fun toString(): String {
        return "FocalRequest(point=$point, previewResolution=$previewResolution)"
    }
}
