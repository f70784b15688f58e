/*
 * Holds a mutable wave size and an optional bitmap, which starts as null.
 */
package com.lorvodex.redmap.basepoimap.model

import android.graphics.Bitmap

data class UserLocationWaveInfo(
    var waveSize: Size,
    var bitmap: Bitmap? = null,
)
