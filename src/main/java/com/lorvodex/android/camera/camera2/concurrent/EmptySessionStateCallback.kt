/*
 * Supplies a capture session state callback whose configured and configure-failed handlers both do
 * nothing, so a session can be created without reacting to its outcome.
 */
package com.lorvodex.android.camera.camera2.concurrent

import android.hardware.camera2.CameraCaptureSession

/**
 * 一个统一的空回调
 */
class EmptySessionStateCallback : CameraCaptureSession.StateCallback() {

    override fun onConfigureFailed(session: CameraCaptureSession) {

    }

    override fun onConfigured(session: CameraCaptureSession) {

    }
}
