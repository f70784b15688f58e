/*
 * Receives the map screenshot from takeMapScreenShot; the bitmap may be null.
 */
package com.lorvodex.xymap.core.interfaces

import android.graphics.Bitmap

interface XYOnMapScreenShotListener {
    fun onScreenShot(bitmap: Bitmap?)

}
