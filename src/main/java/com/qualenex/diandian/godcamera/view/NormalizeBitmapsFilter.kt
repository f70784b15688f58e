package com.qualenex.diandian.godcamera.view

import android.graphics.Bitmap

// Keeps only bitmaps that can still be drawn.
object NormalizeBitmapsFilter : (Bitmap) -> Boolean {
    override fun invoke(bitmap: Bitmap): Boolean {
        // Recycled or zero-sized bitmaps are dropped, since drawing a recycled bitmap throws.
        return !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0
    }
}
