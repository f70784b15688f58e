package com.lorvodex.capa.camerakit.media

import com.lorvodex.capa.camerakit.VideoSource
import com.lorvodex.library.videoedit.callback.IXavCaptureLivePhotoListener
import com.lorvodex.library.videoedit.callback.IXavCaptureRecordListener
import com.lorvodex.library.videoedit.callback.IXavCaptureTakePictureListener

interface MediaCaptureController {
    /**
     * Null is allowed; takePicture then fails with "source is null".
     */
    fun setVideoSource(videoSource: VideoSource?)

    fun takePicture(config: TakePictureConfig, listener: IXavCaptureTakePictureListener)

    fun release()

    fun takeLivePhotoImage(listener: IXavCaptureTakePictureListener)

    /** The clip before the shot, taken from the running capture cache. */
    fun takeLivePhotoVideo(listener: IXavCaptureLivePhotoListener)

    /** The clip after the shot, recorded anew. */
    fun recordLivePhotoVideo(listener: IXavCaptureRecordListener)
}
