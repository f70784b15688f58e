/*
 * Receives the capture's record callbacks and reposts each one to the main looper. There it
 * forwards to the optional caller listener and, for start, finish and error, also to the trackers
 * from recordListeners. Trackers get SUCCESS on start and FAIL with the error code as text on
 * error. Cancel and duration reach only the caller's listener.
 */
package com.lorvodex.capa.camerakit.media

import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.capa.camerakit.media.MediaRecordControllerImp.Companion.TAG
import com.lorvodex.capa.camerakit.tracker.ActionStatus
import com.lorvodex.library.videoedit.callback.IXavCaptureRecordListener

internal class StartRecordListener(
        private val controller: MediaRecordControllerImp,
        private val listener: IXavCaptureRecordListener?,
        private val path: String
) : IXavCaptureRecordListener {

    override fun notifyCaptureRecordStarted() {
        Logger.logInfo(TAG, "notifyCaptureRecordStarted")
        controller.mainHandler.post { reportRecordStarted(listener, controller) }
    }

    override fun notifyCaptureRecordDuration(l: Long) {
        controller.mainHandler.post { reportRecordDuration(listener, l) }
    }

    override fun notifyCaptureRecordFinished(s: String?) {
        controller.mainHandler.post {
            reportRecordFinished(
                listener, s, controller, path
            )
        }
    }

    override fun notifyCaptureRecordCanceled(s: String?) {
        controller.mainHandler.post { reportRecordCanceled(listener, s) }
    }

    override fun notifyCaptureRecordError(i: Int) {
        controller.mainHandler.post { reportRecordError(listener, i, controller) }
    }

    companion object {
        private fun reportRecordStarted(
                listener: IXavCaptureRecordListener?,
                controller: MediaRecordControllerImp
        ) {
            listener?.notifyCaptureRecordStarted()

            // recordListeners() is invoked afresh on each report, so the trackers notified are
            // those current at callback time, not at start.
            controller.recordListeners().forEach {
                it.updateRecordStatus(ActionStatus.SUCCESS)
            }
        }

        private fun reportRecordDuration(listener: IXavCaptureRecordListener?, l: Long) {
            listener?.notifyCaptureRecordDuration(l)
        }

        private fun reportRecordFinished(
                listener: IXavCaptureRecordListener?,
                s: String?,
                controller: MediaRecordControllerImp,
                path: String
        ) {
            listener?.notifyCaptureRecordFinished(s)

            controller.recordListeners().forEach {
                // onSegmentComplete receives the path given at start, not s. It is skipped for
                // every tracker when s is null, while the caller's listener still hears about the
                // finish.
                if (s != null) {
                    it.onSegmentComplete(path)
                }
            }
        }

        private fun reportRecordCanceled(listener: IXavCaptureRecordListener?, s: String?) {
            listener?.notifyCaptureRecordCanceled(s)
        }

        private fun reportRecordError(
                listener: IXavCaptureRecordListener?,
                i: Int,
                controller: MediaRecordControllerImp
        ) {
            listener?.notifyCaptureRecordError(i)

            controller.recordListeners().forEach {
                // The error code is passed as its decimal string, for example 5 becomes "5".
                it.updateRecordStatus(ActionStatus.FAIL, i.toString())
            }
        }
    }
}
