/*
 * Converts a tap on the preview into coordinates inside a preview area that matches the capture
 * frame's aspect ratio, then hands the result to the camera device as a new focal request.
 */
package com.lorvodex.capa.camerakit.camera.focus

import android.graphics.PointF

import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.android.camera.data.CameraOrientation
import com.lorvodex.android.camera.factory.CameraDevice
import com.lorvodex.android.camera.routine.FocalRequest
import com.lorvodex.android.camera.utils.isOrientationRotated

internal class FocusExposureControllerImp(val cameraDevice: CameraDevice, private val cameraOrientation: CameraOrientation) : FocusExposureController {

    override fun focusAt(request: FocalRequest) {
        // The capture size is ordered by orientation so that first/second is used as the
        // width/height ratio below.
        val frameInfo = if (isOrientationRotated(cameraOrientation)) {
            cameraDevice.getCaptureFormat().width to cameraDevice.getCaptureFormat().height
        } else {
            cameraDevice.getCaptureFormat().height to cameraDevice.getCaptureFormat().width
        }
        // 根据屏幕分辨率，和点击的位置，调整成抓图帧用于对焦参数
        val previewWidth = request.previewResolution.width
        // This is the preview height at the capture frame's aspect ratio. For example, an
        // unrotated 1920x1080 capture gives (1080, 1920), so a preview width of 1080 yields 1080 /
        // 0.5625 = 1920.
        val needPreviewHeight = (previewWidth / (frameInfo.first / frameInfo.second.toFloat())).toInt()
        val cutHeight = (request.previewResolution.height - needPreviewHeight)
        // Half of the extra height is taken off y, which treats the frame as vertically centered.
        // A preview height of 2340 gives a cut of 420 and a shift of 210. A shorter preview gives
        // a negative cut, which moves y down.
        val point = PointF(request.point.x, request.point.y - cutHeight / 2)
        cameraDevice.setFocalRequest(FocalRequest(point, Resolution(previewWidth, needPreviewHeight)))
    }
}
