/*
 * Holds a picture timestamp as a value: equality and hash use only picTimeStamp, so two instances
 * with the same stamp compare equal.
 */
package com.lorvodex.capa.camerakit.media

class LivePhotoExtraInfo(val picTimeStamp: Long) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LivePhotoExtraInfo) return false

        return picTimeStamp == other.picTimeStamp
    }

    override fun hashCode(): Int {
        return picTimeStamp.hashCode()
    }

    override fun toString(): String {
        return "LivePhotoExtraInfo(picTimeStamp=$picTimeStamp)"
    }


}
