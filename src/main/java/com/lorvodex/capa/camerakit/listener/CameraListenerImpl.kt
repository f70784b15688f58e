/*
 * Open base implementation of the camera listener; each override only calls the interface default,
 * which does nothing, so subclasses can override just the callbacks they need.
 */
package com.lorvodex.capa.camerakit.listener

import com.lorvodex.capa.camerakit.tracker.ActionStatus
import com.lorvodex.capa.camerakit.tracker.CameraScene

open class CameraListenerImpl : ICameraStatusListener.CameraListener {

    override fun onCameraStart() {
        super.onCameraStart()
    }

    override fun onCameraStop() {
        super.onCameraStop()
    }

    override fun onCameraSceneChanged(scene: CameraScene) {
        super.onCameraSceneChanged(scene)
    }

    override fun updateCameraStatus(status: ActionStatus, body: String?) {
        super.updateCameraStatus(status, body)
    }
}
