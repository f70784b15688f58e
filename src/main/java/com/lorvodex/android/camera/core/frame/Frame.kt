/*
 * Three portrait frame sizes, each width below its height, passable as Parcelable enum values.
 */
package com.lorvodex.android.camera.core.frame

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class Frame(val width: Int, val height: Int) :Parcelable{
    FRAME_360P(360, 640),
    FRAME_720P(720, 1280),
    FRAME_1080P(1080, 1920);
}
