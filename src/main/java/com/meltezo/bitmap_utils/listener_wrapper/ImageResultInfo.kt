/*
 * Carries the outcome of a finished load to the callback. Only costTime is public, and toString
 * prints null sizes when imageInfo is null.
 */
package com.meltezo.bitmap_utils.listener_wrapper

import com.facebook.imagepipeline.image.ImageInfo
import com.meltezo.bitmap_utils.XhsBitmapUtils

/**
 * 图片加载的回调信息
 */
class ImageResultInfo(private val controllerId: String, private val imageInfo: ImageInfo?, val costTime: Int, private val imageSrc: XhsBitmapUtils.ImageSource) {

    override fun toString(): String {
        return "id = $controllerId, imageInfo = [${imageInfo?.width}, ${imageInfo?.height}], imageSrc = $imageSrc, costTime = $costTime"
    }

}
