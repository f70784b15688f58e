/*
 * Coordinates a live photo shot by running a video part and an image part through the capture
 * controller and merging their asynchronous results into one LivePhotoModel for the caller's
 * listener. takeLivePhoto stores the config, stops pushing frames into the pipe, then launches
 * both parts. The callbacks of each part set a per-call status and then either report progress or
 * report a failure. A failure also turns pipe pushing back on. Separately, a successful camera
 * switch or a REMOVE_RESOURCE engine message clears and restarts the capture cache, but only when
 * the camera mode is the pixel-buffer live photo mode.
 */
package com.lorvodex.capa.camerakit.media

import android.graphics.Bitmap
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.capa.camerakit.listener.ICameraStatusListener
import com.lorvodex.capa.camerakit.render.MessageConsume
import com.lorvodex.capa.camerakit.tracker.ActionStatus
import com.lorvodex.library.videoedit.RECapture
import com.lorvodex.library.videoedit.callback.IXavCaptureLivePhotoListener
import com.lorvodex.library.videoedit.callback.IXavCaptureRecordListener
import com.lorvodex.library.videoedit.callback.IXavCaptureTakePictureListener
import com.zeus.zeusengine.ZeusMessage

/**
 * Serves three roles in one object: the live photo controller, an engine message consumer and a
 * camera status listener.
 */
internal class MediaLivePhotoControllerImpl(private val captureController: MediaCaptureController,
                                            private val recordController: MediaRecordController,
                                            private val cameraModeController: MediaCameraModeController,
                                            private val reCapture: RECapture,
                                            private val enablePushFrameIntoPipe: (Boolean) -> Unit) : MediaLivePhotoController, MessageConsume, ICameraStatusListener {
    /**
     * Replaced on every takeLivePhoto call. The image callback takes its uuid from the config of
     * its own call, not from this field.
     */
    private var takeLivePhotoConfig = TakeLivePhotoConfig()

    /**
     * Only a SUCCESS status leads to a recache; any other status is ignored.
     */
    override val cameraListener = object : ICameraStatusListener.CameraListener {
        override fun updateCameraStatus(status: ActionStatus, msg: String?) {
            when (status) {
                ActionStatus.SUCCESS -> {
                    // 切换摄像头时，重新缓存视频
                    reCacheLivePhoto("switch Camera")
                }
                else -> {
                }
            }
        }
    }

    /**
     * Clears the cache and then starts it again, in that order, so a fresh cache is begun; in any
     * other capture mode only the log line runs.
     */
    private fun reCacheLivePhoto(cause: String) {
        val captureMode = cameraModeController.captureMode
        Logger.logDebug(TAG, " reCacheLivePhoto cause: $cause ; $captureMode")
        if (captureMode == RECapture.CaptureMode.CaptureModeLivePhotoSavePixelBuffer) {
            reCapture.clearCaptureCache()
            reCapture.startCaptureCache()
        }
    }


    /**
     * Both LOAD_RESOURCE and REMOVE_RESOURCE are subscribed, but onMessage acts only on
     * REMOVE_RESOURCE.
     */
    override fun getMessageTypes(): MutableList<Int> {
        return mutableListOf(ZeusMessage.NotifyMsg.Type.LOAD_RESOURCE.number, ZeusMessage.NotifyMsg.Type.REMOVE_RESOURCE.number)
    }

    /**
     * A removed resource triggers a recache, with the message type's text logged as the cause.
     */
    override fun onMessage(msg: ZeusMessage.NotifyMsg) {
        when (msg.type) {
            ZeusMessage.NotifyMsg.Type.REMOVE_RESOURCE -> {
                reCacheLivePhoto(msg.type.toString())
            }
            else -> {
            }
        }
    }

    /**
     * The config must be stored before takeVideoPart runs, because that method reads the mode from
     * the field and not from a parameter. Both parts are started from here, and the two status
     * variables are captured and shared by all four callbacks.
     */
    override fun takeLivePhoto(config: TakeLivePhotoConfig, listener: ICaptureLivePhotoListener) {
        this.takeLivePhotoConfig = config

        // Each status starts at INIT and becomes SUCCESS or FAIL when its part reports;
        // reportTakeLivePhotoStages reads both of them to decide what the listener hears.
        var imageStatus = Status.INIT
        var videoStatus = Status.INIT

        // 暂时禁用pipe推流
        this.enablePushFrameIntoPipe.invoke(false)

        // One model per call collects the video model, its extra info and the image model as their
        // callbacks arrive.
        val livePhotoVideoModel = LivePhotoModel()

        takeVideoPart({ model: LivePhotoVideoModel, extraInfo: LivePhotoExtraInfo ->
            videoStatus = Status.SUCCESS
            livePhotoVideoModel.videoModel = model
            livePhotoVideoModel.extraInfo = extraInfo

            // If the image has not succeeded yet, this reports nothing; the full model is
            // delivered later from the image callback.
            reportTakeLivePhotoStages(imageStatus, videoStatus, livePhotoVideoModel, listener)
        }, { code: LivePhotoErrorCode, msg: String ->
            videoStatus = Status.FAIL
            // A video failure is reported at once, even when the image part has already succeeded.
            reportTakeLivePhotoFailure(listener, code, msg)
        })

        takeImagePart({ bitmap: Bitmap ->
            imageStatus = Status.SUCCESS
            // The uuid comes from this call's config parameter, so a later call that replaces the
            // field cannot change it.
            livePhotoVideoModel.imageModel = LivePhotoImageModel(config.uuid, bitmap)
            // Example: if the image arrives first, the listener gets onImageReady; when the video
            // then succeeds, the same model is delivered through onModelReady.
            reportTakeLivePhotoStages(imageStatus, videoStatus, livePhotoVideoModel, listener)
        }, { code: LivePhotoErrorCode, msg: String ->
            imageStatus = Status.FAIL
            reportTakeLivePhotoFailure(listener, code, msg)
        })

    }

    // 拍摄livePhoto的视频部分：拍摄前模式走缓存，拍摄后模式走录制
    private fun takeVideoPart(
            onVideoFinished: (LivePhotoVideoModel, LivePhotoExtraInfo) -> Unit,
            onError: (LivePhotoErrorCode, String) -> Unit
    ) {
        // In CAPTURE_BEFORE mode the video comes from the running cache, and in CAPTURE_AFTER mode
        // a new clip is recorded.
        when (takeLivePhotoConfig.mode) {
            LivePhotoMode.CAPTURE_BEFORE -> {
                captureController.takeLivePhotoVideo(object : IXavCaptureLivePhotoListener {
                    // In this mode only the cache callbacks below produce a result; these three do
                    // nothing.
                    override fun notifyLivePhotoCanceled(msg1: String?, videoPath: String?) {
                    }

                    override fun notifyLivePhotoFinished(videoPath: String?, videoCoverPath: String?, videoDuration: Long) {
                    }

                    override fun notifyLivePhotoError(videoPath: String?, videoCoverPath: String?, errorCode: Int) {
                    }

                    // Success needs both paths to be non-null; the model gets the cover path first
                    // and the video path second, together with the reported duration.
                    override fun notifyLivePhotoCacheFinished(videoPath: String?, videoCoverPath: String?, videoDuration: Long) {
                        Logger.logDebug(TAG, "notifyLivePhotoCacheFinished")
                        if (videoPath != null && videoCoverPath != null) {
                            onVideoFinished.invoke(LivePhotoVideoModel(videoCoverPath, videoPath),
                                    LivePhotoExtraInfo(videoDuration))
                        } else {
                            onError.invoke(LivePhotoErrorCode.TAKE_VIDEO_FINISH_BUT_PATH_EMPTY, "notifyLivePhotoCacheFinished but path is null ${videoPath} | ${videoCoverPath}")
                        }
                    }

                    override fun notifyLivePhotoCacheError(errorCode: Int) {
                        Logger.logDebug(TAG, "notifyLivePhotoCacheError errorCode:${errorCode}")
                        onError.invoke(LivePhotoErrorCode.TAKE_VIDEO_CACHE_ERROR, "take LivePhoto video path error ${errorCode}")
                    }

                    // A canceled cache counts as a failure, and both paths appear in the message.
                    override fun notifyLivePhotoCacheCanceled(videoPath: String?, videoCoverPath: String?) {
                        Logger.logDebug(TAG, "notifyLivePhotoCacheCanceled")
                        onError.invoke(LivePhotoErrorCode.TAKE_VIDEO_CACHE_CANCEL, "take LivePhoto video path cancel ${videoPath} | ${videoCoverPath}")
                    }
                })
            }
            LivePhotoMode.CAPTURE_AFTER -> {
                captureController.recordLivePhotoVideo(object : IXavCaptureRecordListener {
                    override fun notifyCaptureRecordStarted() {

                    }

                    override fun notifyCaptureRecordDuration(duration: Long) {
                    }

                    // On success the model gets the recorded path with an empty second value, and
                    // the extra info carries duration 0.
                    override fun notifyCaptureRecordFinished(videoPath: String?) {
                        if (videoPath != null) {
                            onVideoFinished.invoke(LivePhotoVideoModel(videoPath, ""), LivePhotoExtraInfo(0))
                        } else {
                            onError.invoke(LivePhotoErrorCode.TAKE_VIDEO_FINISH_BUT_PATH_EMPTY, "notifyCaptureRecordFinished but path is null")
                        }
                    }

                    // Cancel uses the path-empty code and error uses the cache-error code, the
                    // same codes the CAPTURE_BEFORE branch uses.
                    override fun notifyCaptureRecordCanceled(videoPath: String?) {
                        onError.invoke(LivePhotoErrorCode.TAKE_VIDEO_FINISH_BUT_PATH_EMPTY, "take LivePhoto video path cancel ")
                    }

                    override fun notifyCaptureRecordError(errorCode: Int) {
                        onError.invoke(LivePhotoErrorCode.TAKE_VIDEO_CACHE_ERROR, "take LivePhoto video path error ${errorCode}")
                    }
                })
            }
        }
    }

    // 拍摄livePhoto的图片部分
    private fun takeImagePart(
            onBitmap: (Bitmap) -> Unit,
            onError: (LivePhotoErrorCode, String) -> Unit
    ) {
        captureController.takeLivePhotoImage(object : IXavCaptureTakePictureListener {
            // A null bitmap counts as a failure even when a path is given; the path appears only
            // in the message.
            override fun notifyTakePictureFinished(path: String?, bitmap: Bitmap?) {
                if (bitmap != null) {
                    onBitmap.invoke(bitmap)
                } else {
                    // 正常不可能，但如果有的话，终止livePhoto的拍摄
                    onError.invoke(LivePhotoErrorCode.TAKE_PICTURE_FINISH_BUT_EMPTY,
                            "$path livePhoto takePicture finish but empty res")
                }
            }

            override fun notifyTakePictureFailed(msg: String?) {
                onError.invoke(LivePhotoErrorCode.TAKE_PICTURE_FAIL,
                        "$msg livePhoto takePicture fail")
            }
        })
    }

    /**
     * Turns pipe pushing back on before notifying the listener, whichever part failed.
     */
    private fun reportTakeLivePhotoFailure(
            listener: ICaptureLivePhotoListener,
            code: LivePhotoErrorCode,
            msg: String
    ) {
        Logger.logDebug(TAG, "takeLivePhoto fail stage changes $code $msg")
        this@MediaLivePhotoControllerImpl.enablePushFrameIntoPipe.invoke(true)
        listener.onError(code, msg)
    }

    /**
     * Chooses what to report from the two statuses. Both SUCCESS with both models set gives
     * onModelReady. Image SUCCESS with video INIT or FAIL gives onImageReady. Video SUCCESS alone
     * reports nothing.
     */
    private fun reportTakeLivePhotoStages(
            imageStatus: Status,
            videoStatus: Status,
            livePhotoVideoModel: LivePhotoModel,
            listener: ICaptureLivePhotoListener
    ) {
        Logger.logDebug(TAG, " takeLivePhoto success stage changes $imageStatus  $videoStatus $livePhotoVideoModel")
        if (imageStatus == Status.SUCCESS && videoStatus == Status.SUCCESS) {
            if (livePhotoVideoModel.imageModel != null
                    && livePhotoVideoModel.videoModel != null
            ) {
                listener.onModelReady(livePhotoVideoModel)
            }
        } else if (imageStatus == Status.SUCCESS) {
            livePhotoVideoModel.imageModel?.let {
                listener.onImageReady(it)
            }
        }
    }

    companion object {
        private const val TAG = "MediaLivePhotoControllerImpl"
    }
}
