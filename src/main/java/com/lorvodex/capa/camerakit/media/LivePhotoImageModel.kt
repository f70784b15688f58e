/*
 * Pairs a picture key with its captured Bitmap as a value type, and equality and hash combine both
 * fields.
 */
package com.lorvodex.capa.camerakit.media

import android.graphics.Bitmap

class LivePhotoImageModel(val pictureKey: String, val bitmap: Bitmap) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LivePhotoImageModel) return false

        if (pictureKey != other.pictureKey) return false
        // Bitmap keeps the equals it inherits from Object, so two models match only when they hold
        // the very same Bitmap instance, not merely equal pixels.
        if (bitmap != other.bitmap) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pictureKey.hashCode()
        result = 31 * result + bitmap.hashCode()
        return result
    }

    override fun toString(): String {
        return "LivePhotoImageModel(pictureKey=$pictureKey, bitmap=$bitmap)"
    }
}
