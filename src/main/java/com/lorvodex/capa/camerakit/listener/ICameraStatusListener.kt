/*
 * Defines the callback contract the camera kit reports through: an implementer must supply a
 * camera listener, while the capture and record listeners default to no-op objects.
 */
package com.lorvodex.capa.camerakit.listener

import com.lorvodex.capa.camerakit.tracker.ActionStatus
import com.lorvodex.capa.camerakit.tracker.CameraScene

interface ICameraStatusListener {

    val cameraListener: CameraListener
    val captureListener: CaptureListener
        get() = object : CaptureListener {}
    val recordListener: RecordListener
        get() = object : RecordListener {}

    interface CameraListener {

        fun onCameraStart() {}

        fun onCameraStop() {}

        fun onCameraSceneChanged(scene: CameraScene) = Unit

        fun updateCameraStatus(status: ActionStatus, body: String? = "") = Unit
    }

    interface CaptureListener {

        fun updateRecordStatus(status: ActionStatus, withEffect: Boolean, body: String? = "") = Unit
    }

    interface RecordListener {

        fun updateRecordStatus(status: ActionStatus, body: String? = "") = Unit

        fun onSegmentComplete(segmentPath: String) = Unit
    }
}
