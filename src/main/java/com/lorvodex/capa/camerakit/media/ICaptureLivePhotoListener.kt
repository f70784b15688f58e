/*
 * Receives a live-photo result: the full model, the still image, or a coded error.
 */
package com.lorvodex.capa.camerakit.media

interface ICaptureLivePhotoListener {
    fun onModelReady(model: LivePhotoModel)

    fun onImageReady(imageModel: LivePhotoImageModel)

    fun onError(code: LivePhotoErrorCode, message: String)
}
