/*
 * Runs start, stop and cancel requests against the shared RECapture. When the A/B switch is on,
 * each request is queued on a lazily created record thread; when it is off, it runs inline on the
 * caller's thread. Capture callbacks reach listeners through mainHandler on the main looper.
 * release detaches the capture listener and, in threaded mode, returns a latch for the caller to
 * await.
 */
package com.lorvodex.capa.camerakit.media

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.lorvodex.android.camera.config.CameraAbConfig
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.capa.camerakit.listener.ICameraStatusListener
import com.lorvodex.library.videoedit.RECapture
import com.lorvodex.library.videoedit.callback.IXavCaptureRecordListener
import com.lorvodex.utils.async.LightExecutor
import java.util.concurrent.CountDownLatch

class MediaRecordControllerImp(
        internal val reCapture: RECapture,
        internal val recordListeners:() -> List<ICameraStatusListener.RecordListener>,
) : MediaRecordController {

    // recordThread: 专用于SDK操作执行的线程，目前主要操作：开始录制、停止录制、取消录制、释放时清除监听
    // mainHandler：适用于和SDK内解耦的操作，目前主要操作：录制开始、时长、完成、取消、出错回调通知
    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * This flag is read once at construction. Both lazies and release branch on it, so a later
     * config change does not affect this instance.
     */
    private val enableOptInvokeInWorkThread = CameraAbConfig.enableOptInvokeInWorkThread()

    init {
        Logger.logInfo(TAG, "MediaRecordControllerImp init, enableOptInvokeInWorkThread: $enableOptInvokeInWorkThread")
    }

    override fun startRecord(outputPath: String, listener: IXavCaptureRecordListener?) =
            post(StartRecordAction(outputPath, controller = this, listener))

    override fun stopRecord() = post(StopRecordAction(controller = this))

    override fun cancelRecord() = post(CancelRecordAction((this)))

    // 有录制线程时在录制线程执行，否则在当前线程执行
    private fun post(action: () -> Unit) {
        // A null handler means threaded mode is off. The action then runs synchronously, so its
        // effects are in place when startRecord, stopRecord or cancelRecord returns.
        val handler = getRecordHandler()
        if (handler != null) {
            handler.post { action() }
        } else {
            action()
        }
    }

    override fun release(): CountDownLatch? {
        Logger.logInfo(TAG, "release")
        var countDownLatch: CountDownLatch? = null

        //根据开关判断是否从子线程执行操作
        if (enableOptInvokeInWorkThread) {
            // The latch lets the caller block until the listener is cleared on the record thread.
            // In inline mode release returns null, because clearing has already happened.
            countDownLatch = CountDownLatch(1)

            getRecordHandler()?.post {
                try {
                    Logger.logInfo(TAG, "release - clearing listener in work thread")
                    reCapture.setCaptureRecordListener(null)

                    // Quitting is posted to the main thread instead of being done here. quitSafely
                    // lets messages already due on the record thread finish first.
                    mainHandler.post {
                        val thread = getRecordHandlerThread()
                        thread?.quitSafely()
                        Logger.logInfo(TAG, "recordHandlerThread quit")
                    }
                } finally {
                    // This sits in finally so that a throw from setCaptureRecordListener still
                    // releases a waiting caller.
                    countDownLatch.countDown()
                }
            }
        } else {
            Logger.logInfo(TAG, "release - clearing listener in current thread")
            reCapture.setCaptureRecordListener(null)
        }
        return countDownLatch
    }

    internal fun getRecordHandlerThread(): HandlerThread? {
        return recordThreadLazy.value
    }

    internal fun getRecordHandler(): Handler? {
        return recordHandlerLazy.value
    }

    private val recordThreadLazy = lazy {
        if (enableOptInvokeInWorkThread) {
            LightExecutor.createHandlerThread("MediaRecordThread").also {
                it.start()
            }
        } else {
            null
        }
    }

    private val recordHandlerLazy = lazy {
        getRecordHandlerThread()?.let {
            Handler(it.looper)
        }
    }

    companion object {
        internal const val TAG = "MediaRecordControllerIm"
    }
}
