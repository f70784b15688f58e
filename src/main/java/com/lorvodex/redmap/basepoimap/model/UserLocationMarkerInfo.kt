/*
 * Pairs the size of the user image with a bitmap that may be null.
 */
package com.lorvodex.redmap.basepoimap.model

import android.graphics.Bitmap

data class UserLocationMarkerInfo(
    val userImageSize: Size,
    val bitmap: Bitmap?,
)
