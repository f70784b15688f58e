/*
 * Saves a long share image as a JPEG at quality 90 under a timestamped name and returns its path.
 */
package com.lorvodex.dot_agent_page.share

import android.graphics.Bitmap
import com.lorvodex.dots.util.dotsLogger

internal fun saveLongImage(manager: DotsMessageShareManager, bitmap: Bitmap): String? {
    // runCatching turns any exception from saving into a logged error and a null return.
    return runCatching {
        DotsShareFileUtils.saveJpeg(
            context = manager.activity,
            bitmap = bitmap,
            fileName = "dots_share_long_image_${System.currentTimeMillis()}.jpg",
            quality = 90,
            recycleAfterSave = false,
        )
    }.onFailure {
        dotsLogger.e(
            "dian-DotsMessageShareManager",
            "generateLongImageAndPreview save failed", it,
        )
    }.getOrNull()
}
