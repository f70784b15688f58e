/*
 * Mutable container that gathers a live photo's image, video and extra info, so the parts can be
 * filled in one at a time; each part stays null until set. Equality and hash cover all three
 * fields, so changing a field while the model sits in a hash-based collection makes it unfindable
 * there.
 */
package com.lorvodex.capa.camerakit.media

class LivePhotoModel(var imageModel: LivePhotoImageModel? = null,
                     var videoModel: LivePhotoVideoModel? = null,
                     var extraInfo: LivePhotoExtraInfo? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LivePhotoModel) return false

        if (imageModel != other.imageModel) return false
        if (videoModel != other.videoModel) return false
        if (extraInfo != other.extraInfo) return false

        return true
    }

    override fun hashCode(): Int {
        // A null part counts as 0, so with only imageModel set the hash is 961 times the image
        // hash.
        var result = imageModel?.hashCode() ?: 0
        result = 31 * result + (videoModel?.hashCode() ?: 0)
        result = 31 * result + (extraInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LivePhotoModel(imageModel=$imageModel, videoModel=$videoModel, extraInfo=$extraInfo)"
    }


}
