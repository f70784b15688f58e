/*
 * Identifies which camera API generation a capture is created for.
 */
package com.lorvodex.android.camera.core

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
enum class CameraVersion : Parcelable {
    CAMERA_1, CAMERA_2
}
