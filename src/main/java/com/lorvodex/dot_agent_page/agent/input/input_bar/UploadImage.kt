/*
 * Uploads one picked image. It resolves the file path on the IO dispatcher, and reports failure
 * through onUploadResult when the path or the upload parameters cannot be built. Otherwise it
 * starts a retrying upload whose listener gets the start time, the size and the pixel dimensions.
 * The returned file id is then recorded in cacheMap.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import android.content.Context
import android.os.SystemClock
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.uploader.api.Uploadable
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun uploadImage(element: NordaDorInputBarElement, uri: String, context: Context): Unit = element.run {
    val path = withContext(Dispatchers.IO) {
        uri.resolveFilePath(context)
    }
    // An empty path is treated the same as an unresolved one.
    if (path.isNullOrEmpty()) {
        log.w("NordaDorInputBarElement", "uploadImage: failed to resolve path for $uri")
        onUploadResult(uri, UploadResult.Failure(Exception("无法获取图片路径")))
        return
    }
    log.d("NordaDorInputBarElement", "uploadImage: path=$path, uri=$uri")

    val startTime = SystemClock.elapsedRealtime()
    // Size in KiB by integer division; a file that does not exist gives 0.
    val size = File(path).length() / 1024
    // Holds the "WxH" dimension string from formatTextOf.
    val traceId = formatTextOf(path)

    val uploadable = try {
        Uploadable.Builder()
            .filePath(path)
            .build()
    } catch (e: Exception) {
        log.e("NordaDorInputBarElement", "uploadImage: build Uploadable failed", e)
        onUploadResult(uri, UploadResult.Failure(e))
        return
    }
    if (uploadable == null) {
        onUploadResult(uri, UploadResult.Failure(Exception("构造上传参数失败")))
        return
    }
    val cosFileId = imageRobusterClient.uploadFileAsyncWithRetry(
        uploadable, "dots_agent_image",
        CosFileIdListener(startTime, size, traceId, uri, this)
    )
    cacheMap.put(uri, cosFileId)
    log.d("NordaDorInputBarElement", "uploadImage started: uri=$uri cosFileId=$cosFileId")
}
