package com.lorvodex.capa.camerakit.media

import com.lorvodex.capa.camerakit.VideoSource
import com.lorvodex.library.videoedit.callback.IXavCaptureTakePictureListener

interface MediaCaptureController {
    /**
     * Null is allowed; takePicture then fails with "source is null".
     */
    fun setVideoSource(videoSource: VideoSource?)

    fun takePicture(config: TakePictureConfig, listener: IXavCaptureTakePictureListener)

    fun release()
}
