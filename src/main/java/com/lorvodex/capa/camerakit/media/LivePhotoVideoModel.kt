/*
 * Immutable pair of video and audio file paths. Two models are equal when both strings match, and
 * the hash is 31 times the video path's hash plus the audio path's hash.
 */
package com.lorvodex.capa.camerakit.media

class LivePhotoVideoModel(val videoPath: String, val audioPath: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LivePhotoVideoModel) return false

        if (videoPath != other.videoPath) return false
        if (audioPath != other.audioPath) return false

        return true
    }

    override fun hashCode(): Int {
        var result = videoPath.hashCode()
        result = 31 * result + audioPath.hashCode()
        return result
    }

    override fun toString(): String {
        return "LivePhotoVideoModel(videoPath=$videoPath, audioPath=$audioPath)"
    }

}
