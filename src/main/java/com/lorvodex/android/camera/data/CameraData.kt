/*
 * Converts between rotation degrees and the CameraOrientation enum with two top-level functions.
 * Each first calls PatchProxy with its arguments and the file's facade class, and returns the
 * proxy's result when it reports support; otherwise it runs the local mapping.
 */
package com.lorvodex.android.camera.data

import android.content.Context
import android.view.WindowManager
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

// The file facade class cannot be referenced from Kotlin code, so it is looked up by name.
private const val FACADE_CLASS_NAME = "com.lorvodex.android.camera.data.CameraDataKt"

fun toCameraOrientation(rotation: Int, context: Context): CameraOrientation {
    val patch: PatchProxyResult = PatchProxy.proxy2Para(rotation, context, null, Class.forName(FACADE_CLASS_NAME), 9902)
    return if (patch.isSupported) {
        patch.result as CameraOrientation
    } else {
        // Reads the default display's rotation index; a missing window service or display gives
        // null, which maps to 0 below.
        val displayRotation = (context.getSystemService("window") as? WindowManager)?.defaultDisplay?.rotation
        // Display rotation index (0..3) to degrees
        val currentRotation = when (displayRotation) {
            0 -> 0
            1 -> 90
            2 -> 180
            3 -> 270
            else -> 0
        }

        // The logged view rotation comes from the display, while the returned value depends only
        // on the rotation argument.
        Logger.logDebug(
            "CameraKit",
            "camera origin rotation:$rotation isTripleFolderDevice:${false} isDynamicPadLayoutNeeded:${false} view rotation:$currentRotation temp:${rotation}"
        )
        // Only the four listed degree values map directly; any other value, such as 45 or -90,
        // falls back to ROTATION_0.
        when (rotation) {
            0 -> CameraOrientation.ROTATION_0
            90 -> CameraOrientation.ROTATION_90
            180 -> CameraOrientation.ROTATION_180
            270 -> CameraOrientation.ROTATION_270
            else -> CameraOrientation.ROTATION_0
        }
    }
}

fun CameraOrientation.toDegrees(): Int {
    val patch: PatchProxyResult = PatchProxy.proxy1Para(this, null, Class.forName(FACADE_CLASS_NAME), 9899)
    return if (patch.isSupported) {
        patch.result as Int
    } else {
        // Covers all four enum values, so no else branch is needed.
        return when (this) {
            CameraOrientation.ROTATION_0 -> 0
            CameraOrientation.ROTATION_90 -> 90
            CameraOrientation.ROTATION_180 -> 180
            CameraOrientation.ROTATION_270 -> 270
        }
    }
}
