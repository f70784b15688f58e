package com.lorvodex.dot_agent_page.share

import android.graphics.Bitmap
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

/** 探测 JPEG 压缩质量并写入文件，记录各阶段耗时。 */
internal suspend fun generateShareImagePath(
    manager: DotsMessageShareManager,
    bitmap: Bitmap,
    fileName: String,
): String {
    val qualityProbeStart = manager.performanceTrace.start("jpeg_quality_probe")
    val quality = manager.compressBitmap(bitmap)
    // Stop before writing if the coroutine was cancelled during the probe. The probe trace is then
    // left unfinished.
    coroutineContext.ensureActive()
    manager.performanceTrace.finish(
        action = "jpeg_quality_probe_end",
        startInfo = qualityProbeStart,
        logExtra = "quality=$quality",
    )
    val jpegWriteStart = manager.performanceTrace.start("jpeg_file_write")
    // Overwrites an existing file of the same name, unlike the long-image save.
    val imagePath = DotsShareFileUtils.saveJpeg(
        activity = manager.activity,
        bitmap = bitmap,
        fileName = fileName,
        quality = quality,
        replaceIfExists = true,
    )
    manager.performanceTrace.finish(
        action = "jpeg_file_write_end",
        startInfo = jpegWriteStart,
    )
    return imagePath
}
