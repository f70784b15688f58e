/*
 * Drives still and live-photo capture on an RECapture engine and reports picture outcomes both to
 * the caller and to each capture listener. takePicture reports START, then installs a wrapper
 * listener that reposts results to the main thread as SUCCESS or FAIL. High-quality shots go
 * through the VideoSource's applyConfig rather than a direct takePicture call. The live-photo
 * methods hand the caller's listener straight to RECapture and write clips to timestamped cache
 * files. setVideoSource must run before takePicture, and release detaches only the picture
 * listener.
 */
package com.lorvodex.capa.camerakit.media

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.lorvodex.capa.camerakit.UpdateVideoSourceCallback
import com.lorvodex.capa.camerakit.VideoSource
import com.lorvodex.capa.camerakit.VideoSourceConfig
import com.lorvodex.capa.camerakit.listener.ICameraStatusListener
import com.lorvodex.capa.camerakit.tracker.ActionStatus
import com.lorvodex.library.videoedit.RECapture
import com.lorvodex.library.videoedit.callback.IXavCaptureLivePhotoListener
import com.lorvodex.library.videoedit.callback.IXavCaptureRecordListener
import com.lorvodex.library.videoedit.callback.IXavCaptureTakePictureListener
import com.lorvodex.utils.XYUtilsCenter
import java.io.File

/**
 * The provider is invoked again at each status report, so the set of listeners can differ between
 * the START report and the result report.
 */
class MediaCaptureControllerImp(private val reCapture: RECapture,
                                private val captureListenersProvider: () -> List<ICameraStatusListener.CaptureListener>) : MediaCaptureController {

    private var videoSource: VideoSource? = null

    /**
     * Result callbacks from RECapture and VideoSource are reposted through this handler, so the
     * caller's listener and the status updates run on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun takePicture(config: TakePictureConfig, listener: IXavCaptureTakePictureListener) {
        captureListenersProvider.invoke().forEach { captureListener ->
            captureListener.updateRecordStatus(ActionStatus.START, config.highQuality)
        }
        val source = videoSource
        // START has already gone out, so a missing source yields START and then FAIL, with "-1" as
        // the key.
        if (source == null) {
            notifyFailure(listener, config, "-1", "source is null")
            return
        }
        reCapture.setCaptureTakePictureListener(object : IXavCaptureTakePictureListener {
            override fun notifyTakePictureFinished(pictureKey: String?, bitmap: Bitmap?) {
                mainHandler.post {
                    // A finished callback with a null bitmap is treated as a failure and reaches
                    // the caller as notifyTakePictureFailed with the same key.
                    if (bitmap == null) {
                        notifyFailure(listener, config, pictureKey, "image is null")
                    } else {
                        captureListenersProvider.invoke().forEach { captureListener -> captureListener.updateRecordStatus(ActionStatus.SUCCESS, config.highQuality) }
                        listener.notifyTakePictureFinished(pictureKey, bitmap)
                    }
                }
            }

            override fun notifyTakePictureFailed(pictureKey: String?) {
                mainHandler.post {
                    // Here "-1000" goes to the status listeners as the message, and the caller
                    // receives RECapture's key.
                    notifyFailure(listener, config, pictureKey, "-1000")
                }
            }
        })
        // In high-quality mode no takePicture call is made here, and the only result reported from
        // this path is a failed config update.
        if (config.highQuality) {
            source.applyConfig(VideoSourceConfig(config, object : UpdateVideoSourceCallback {
                override fun onVideoSourceUpdated(success: Boolean, message: String) {
                    if (!success) {
                        mainHandler.post {
                            // This failure has no RECapture key, so the caller gets the key from
                            // the config.
                            notifyFailure(listener, config, config.pictureKey, message)
                        }
                    }
                }
            }))
        } else {
            reCapture.takePicture(config.pictureKey)
        }
    }

    override fun setVideoSource(videoSource: VideoSource?) {
        this.videoSource = videoSource
    }

    /**
     * Only the picture listener is cleared; the live-photo and record listeners stay set on
     * RECapture.
     */
    override fun release() {
        reCapture.setCaptureTakePictureListener(null)
    }

    /**
     * The caller's listener receives RECapture results directly, with no main-thread repost and no
     * status updates, unlike takePicture.
     */
    override fun takeLivePhotoImage(listener: IXavCaptureTakePictureListener) {
        reCapture.setCaptureTakePictureListener(listener)
        reCapture.takePicture(LIVE_PHOTO_KEY)
    }

    override fun takeLivePhotoVideo(listener: IXavCaptureLivePhotoListener) {
        reCapture.setCaptureLivePhotoListener(listener)
        // 150 x 10 ms: the 1500 ms window of a default TakeLivePhotoConfig
        reCapture.takeLivePhoto(livePhotoPath(), 150, LIVE_PHOTO_KEY)
    }

    override fun recordLivePhotoVideo(listener: IXavCaptureRecordListener) {
        reCapture.setCaptureRecordListener(listener)
        reCapture.startRecording(livePhotoPath(), 1500)
    }

    /**
     * Each call names a new file such as live_photo_<millis>.mp4 in the app cache directory.
     */
    private fun livePhotoPath(): String =
        File(XYUtilsCenter.getApp().cacheDir, "live_photo_${System.currentTimeMillis()}.mp4").absolutePath

    /**
     * Each status listener sees FAIL and the message first; the caller then receives only the key,
     * never the message.
     */
    private fun notifyFailure(listener: IXavCaptureTakePictureListener, config: TakePictureConfig, pictureKey: String?, message: String) {
        captureListenersProvider.invoke().forEach { captureListener ->
            captureListener.updateRecordStatus(ActionStatus.FAIL, config.highQuality, message)
        }
        listener.notifyTakePictureFailed(pictureKey)
    }

    companion object {
        /**
         * Both the live-photo image and the cached clip use this key, so their results carry the
         * same key.
         */
        private const val LIVE_PHOTO_KEY = "live_photo"
    }
}
