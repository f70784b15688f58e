/*
 * Runtime exception that carries a numeric camera error code, with named codes in the companion
 * and a fatal check based on the code's range.
 */
package com.lorvodex.android.camera.data

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * The code is appended to the message, so "open failed" with code 10010 reads "open
 * failed(10010)".
 */
class CameraException(val errorCode: Int, message: String, cause: Throwable? = null) : RuntimeException("$message($errorCode)", cause) {
    val isFatal: Boolean
        get() {
            val patch: PatchProxyResult = PatchProxy.proxy0Para(this, CameraException::class.java, 9917)
            return if (patch.isSupported) {
                patch.result as Boolean
            } else {
                // Every code below 20001 counts as fatal: INIT_CAMERA_FAILED (10010) and
                // CAN_NOT_FIND_CAMERA (-1) are fatal, while UPDATE_PARAMETERS_FAILED and higher
                // codes are not.
                errorCode < UPDATE_PARAMETERS_FAILED
            }
        }

    companion object {
        const val UNKNOWN_ERROR = 42
        const val CAMERA_INTERNAL_ERROR = 10033
        const val CAN_NOT_FIND_CAMERA = -1
        const val INIT_CAMERA_FAILED = 10010
        /**
         * Evaluates to 10020.
         */
        const val CAMERA_DISCONNECTED = CAMERA_INTERNAL_ERROR - 13
        const val UPDATE_PARAMETERS_FAILED = 20001
        const val TAKE_PICTURE_FAILED = 20002
        const val START_FACE_DETECTION_FAILED = 20003
        const val START_FACE_DETECTION_NUM_FAILED = 20004
        const val STOP_FACE_DETECTION_FAILED = 20005
    }
}
