package com.lorvodex.capa.camerakit.media

/**
 * Takes a live photo: a still image and a video clip, reported through the listener.
 */
interface MediaLivePhotoController {
    fun takeLivePhoto(config: TakeLivePhotoConfig, listener: ICaptureLivePhotoListener)
}
