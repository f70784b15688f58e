/*
 * Writes a bitmap to a JPEG file and returns its path. It first gets a quality from the manager's
 * compressBitmapToLimit, then saves at that quality, and times each stage in the manager's
 * performance trace.
 */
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
    val quality = manager.compressBitmapToLimit(bitmap)
    // Throws here if the coroutine was cancelled during the probe, so no file is written.
    coroutineContext.ensureActive()
    manager.performanceTrace.finish(
        stage = "jpeg_quality_probe_end",
        stageStartMs = qualityProbeStart,
        details = "quality=$quality",
    )
    val jpegWriteStart = manager.performanceTrace.start("jpeg_file_write")
    val imagePath = DotsShareFileUtils.saveJpeg(
        context = manager.activity,
        bitmap = bitmap,
        fileName = fileName,
        quality = quality,
        recycleAfterSave = false,
    )
    manager.performanceTrace.finish(
        stage = "jpeg_file_write_end",
        stageStartMs = jpegWriteStart,
    )
    return imagePath
}
