/*
 * Sends a text-correction draft to the server as feedback. submitCorrection checks the request,
 * then draws the draft's strokes onto a copy of the screenshot and saves it as a JPEG in a temp
 * cache file. It uploads that file to get a file ID, waits for a salvaged log URL, and posts
 * everything through AgentDotsRepository. The upload and log steps turn callback APIs into suspend
 * calls with suspendCancellableCoroutine. A failed upload comes back as an empty string, not an
 * exception.
 */
package com.qualenex.diandian.nordador.errorreport

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.salvage.XYSalvageHelper
import com.qualenex.diandian.nordador.network.entities.DotsCorrectionFeedbackRequest
import com.qualenex.diandian.nordador.network.entities.DotsCorrectionHighlightImage
import com.lorvodex.dot_agent_page.network.AgentDotsRepository
import com.lorvodex.dots.component.correction.DotsCorrectionDraft
import com.lorvodex.dots.component.correction.DotsCorrectionSubmitRequest
import com.lorvodex.uploader.api.BatchParamsV2
import com.lorvodex.uploader.api.BatchResult
import com.lorvodex.uploader.api.BatchUploadListener
import com.lorvodex.uploader.api.FileBatchUploader
import com.lorvodex.uploader.api.RobusterClient
import com.lorvodex.uploader.api.Uploadable
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 文字内容修改反馈提交：把标注画到截图上 → 生成临时文件 → 上传 → 拉取日志 → 组装 body 提交。
 */
object DotsCorrectionFeedbackSubmitter {

    /**
     * 提交合并反馈：问题描述 + 修改说明 + 带标注截图。
     *
     * @param context 上下文。
     * @param request 封装截图、标注草稿和会话/消息信息的请求。
     * @param userQuery 用户问题。
     * @param searchId 搜索 ID。
     * @return 服务端响应。
     * @throws IllegalStateException 截图缺失或图片生成失败。
     * @throws IllegalArgumentException sessionId/messageId 缺失或图片上传失败。
     */
    suspend fun submitCorrection(
        context: Context,
        request: DotsCorrectionSubmitRequest,
        userQuery: String,
        searchId: String,
    ): ApiResponse<Any>? {
        // These checks run before the temp file is created, so a rejected request leaves nothing
        // in the cache directory.
        val screenshot = checkNotNull(request.screenshot) { "截图已失效，请返回对话页重试" }
        require(request.sessionId.isNotBlank()) { "会话信息缺失，请返回重试" }
        require(request.messageId.isNotBlank()) { "消息信息缺失，请返回重试" }

        // The file is created outside the try, and every later step sits inside it, so the finally
        // block deletes the file whatever fails.
        val tempFile = createTempImageFile(context)
        return try {
            renderCorrectionToFile(context, screenshot, request.draft, tempFile)
            val fileId = uploadFeedbackImage(tempFile.absolutePath)
            // An empty ID covers a null Uploadable, onFailed, or a completion with no successful
            // result; require turns all three into an IllegalArgumentException.
            require(fileId.isNotBlank()) { "图片上传失败，请稍后重试" }
            // Log salvage starts only after the image is uploaded, and this call suspends until
            // the salvage callback delivers a URL.
            val logUrl = awaitSalvageLogUrl()
            AgentDotsRepository.instance.submitCorrectionFeedback(
                DotsCorrectionFeedbackRequest(
                    content = request.draft.text,
                    sessionId = request.sessionId,
                    msgId = request.messageId,
                    searchId = searchId,
                    userQuery = userQuery,
                    highlightImage = DotsCorrectionHighlightImage(fileId = fileId),
                    logUrl = logUrl,
                )
            )
        } finally {
            // The file is deleted on success, on exceptions and on cancellation; the result of
            // delete is not checked.
            tempFile.delete()
        }
    }

    suspend fun uploadFeedbackImage(filePath: String): String = suspendCancellableCoroutine { cont ->
        val uploadable = Uploadable.Builder().filePath(filePath).build()
        // A null build result is reported as an empty ID, the same as an upload failure, so the
        // caller has one failure path.
        if (uploadable == null) {
            cont.resume("")
            return@suspendCancellableCoroutine
        }
        FileBatchUploader(RobusterClient(17, "feedback_image"))
            .batchUploadFile(
                BatchParamsV2.Builder()
                    .addUploadable(uploadable)
                    .build(),
                object : BatchUploadListener {
                    override fun onStart(result: BatchResult) {}
                    override fun onProgress(d: Double) {}

                    override fun onComplete(
                        successPathList: List<BatchResult>,
                        failedPathList: List<BatchResult>
                    ) {
                        // 优先取与本地路径对应的结果，找不到时退回第一个成功结果
                        val fileId = successPathList
                            .firstOrNull { it.path == filePath }
                            ?.fileId
                            ?: successPathList.firstOrNull()?.fileId
                        // Both onComplete and onFailed can resume the continuation. The isActive
                        // guard stops a second resume, or a resume after cancellation, which would
                        // otherwise throw.
                        if (cont.isActive) {
                            // If successPathList is empty, fileId is null and the caller gets an
                            // empty string.
                            cont.resume(fileId.orEmpty())
                        }
                    }

                    override fun onFailed(errCode: String, message: String?, result: BatchResult?) {
                        if (cont.isActive) {
                            cont.resume("")
                        }
                    }

                    override fun onSuccess(result: BatchResult) {}
                }
            )
    }

    fun renderCorrectionToFile(
        context: Context,
        bitmap: Bitmap,
        draft: DotsCorrectionDraft,
        outputFile: File,
    ) {
        // A mutable ARGB_8888 copy is needed for drawing with Canvas, and it keeps the caller's
        // screenshot unchanged.
        val renderedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        try {
            val canvas = Canvas(renderedBitmap)
            // The pixel width and height are passed as the scales because stroke coordinates are
            // multiplied by them. For example, x = 0.5 on a 1080-wide image maps to 540 px.
            drawStrokes(
                context = context,
                canvas = canvas,
                draft = draft,
                scaleX = renderedBitmap.width.toFloat(),
                scaleY = renderedBitmap.height.toFloat(),
            )
            FileOutputStream(outputFile).use { output ->
                val success = renderedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, output)
                // The check runs inside use, so the stream is closed before the
                // IllegalStateException reaches submitCorrection.
                check(success) { "图片生成失败，请稍后重试" }
            }
        } finally {
            // This frees the copy's pixels on both the success and the failure path; the identity
            // check never recycles the caller's bitmap.
            if (renderedBitmap !== bitmap && !renderedBitmap.isRecycled) {
                renderedBitmap.recycle()
            }
        }
    }

    fun drawStrokes(
        context: Context,
        canvas: Canvas,
        draft: DotsCorrectionDraft,
        scaleX: Float,
        scaleY: Float,
    ) {
        val density = context.resources.displayMetrics.density
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }

        // Each stroke becomes one filled rounded rectangle. It spans horizontally between the
        // first and last points and sits just above the first point's y, so middle points are
        // ignored and strokes with no points are skipped.
        draft.strokes.forEach { stroke ->
            val startPoint = stroke.points.firstOrNull() ?: return@forEach
            val endPoint = stroke.points.last()

            // The height is converted from dp to pixels: 20 dp at density 3 gives 60 px.
            val strokeHeight = stroke.heightDp * density
            val startY = startPoint.y * scaleY
            val left = min(startPoint.x, endPoint.x) * scaleX
            val right = max(startPoint.x, endPoint.x) * scaleX

            // Example: start y 0.1 on a 2000 px tall image gives startY 200. With a 60 px height,
            // top is 140, bottom is 200 and the radius is 15. Top is clamped at 0 and bottom at
            // the image height.
            val top = (startY - strokeHeight).coerceAtLeast(0f)
            val bottom = startY.coerceAtMost(scaleY)
            val radius = strokeHeight / 4f

            paint.color = stroke.color
            canvas.drawRoundRect(left, top, right, bottom, radius, radius, paint)
        }
    }

    fun createTempImageFile(context: Context): File {
        val dir = File(context.cacheDir, "dots_correction_feedback")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // createTempFile adds a unique part between the prefix and suffix, so two submissions
        // running at once get different files.
        return File.createTempFile("correction_", ".jpg", dir)
    }

    /**
     * 等待日志打捞完成，回调给出日志地址后恢复协程。
     */
    suspend fun awaitSalvageLogUrl(): String = suspendCancellableCoroutine { cont ->
        XYSalvageHelper.salvageOnFeedback("correction") { logUrl ->
            // 协程已取消时迟到的回调直接跳过
            if (cont.isActive) cont.resume(logUrl)
        }
    }
}
