/*
 * Callable that restarts capture with the saved facing; controller must be assigned before invoke.
 */
package com.lorvodex.capa.camerakit.camera

class RestartCapture protected constructor() : Function0<Unit> {

    lateinit var controller: CameraControllerImp

    override fun invoke() {
        controller.startCapture(null)
    }
}
