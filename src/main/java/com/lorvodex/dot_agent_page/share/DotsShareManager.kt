/*
 * Turns a set of selected chat messages into share content and opens the share panel while that
 * content is prepared in the background. doShare starts a prepare coroutine and then a second
 * coroutine that polls it. The prepare coroutine either reuses the cached complete info for the
 * current light or dark mode, or builds a long image. That image is either a downloaded server
 * image or two locally rendered bitmaps, one of which is uploaded to get a fileId. It then builds
 * URLs carrying file_id and shareThemeType and writes the result into shareInfo. The panel
 * coroutine reads shareInfo.currentCompleteInfo.middleImage and either opens the panel or shows an
 * error toast. release cancels the scope, so a released manager cannot share again.
 */
package com.lorvodex.dot_agent_page.share

import android.app.Activity
import android.graphics.Bitmap
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.copyfromxhs.OnShareCallback
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.base.terpsi.DIScope
import com.lorvodex.dot_agent_page.share.long_image.DotsShareLongImageGenerator
import com.lorvodex.dot_agent_page.util.DotsFileUtils
import com.lorvodex.dots.apm.DotsLongImageAPMParams
import com.lorvodex.dots.apm.DotsLongImageAPMTracker
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.network.DotsRepository
import com.lorvodex.entities.dots.share.DotsPageShareInfo
import com.lorvodex.entities.dots.share.DotsShareCompleteInfo
import com.lorvodex.utils.core.StringUtils
import com.lorvodex.xhstheme.SkinConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 点点分享管理类
 *
 * 先弹分享面板，分享信息在后台准备
 *
 * @property activity 宿主 Activity
 * @property shareInfo 服务端返回的分享信息数据类
 * @property selectedMessages 选中的消息列表
 * @property hostDiScope 容器的 DIScope
 * @property apmPageType 埋点用的页面类型
 * @property pairIds 埋点用的配对ID
 * @property serverImageUrl 服务端分享图URL
 * @property serverFileId 服务端分享图fileId
 */
class DotsShareManager(
    private val activity: Activity,
    private val shareInfo: DotsPageShareInfo,
    private val selectedMessages: List<DotsMessage>,
    private val sessionId: String,
    private val conversationId: String,
    private val hostDiScope: DIScope,
    private val apmPageType: Int = 0,
    private val pairIds: String = "",
    private val serverImageUrl: String = "",
    private val serverFileId: String = ""
) {

    /**
     * 长图信息数据类
     */
    private data class LongImageInfo(
        val filePath: String,
        val fileId: String,
        val shareLink: String,
        val shareShortLink: String
    )

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the other. Main.immediate means
     * that, when launched from the main thread, a coroutine runs in place until its first
     * suspension, so a cache hit in prepareFullShareInfo finishes before doShare returns.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Holds the latest prepare coroutine; prepareFullShareInfo checks it to avoid starting a
     * duplicate, and waitForPrepareJob polls it.
     */
    private var prepareJob: Job? = null

    /**
     * 长图生成器（用于优化长聊天记录截取）
     */
    private val longImageGenerator = DotsShareLongImageGenerator(
        activity = activity,
        hostDiScope = hostDiScope
    )

    /**
     * 等待后续分享信息准备完成
     */
    private suspend fun waitForPrepareJob() {
        // 轮询准备任务，直到其结束
        val job = prepareJob ?: return
        // Polls every 10 ms until the job is no longer active, whether it completed, failed or was
        // cancelled; a null job returns at once.
        while (job.isActive) {
            delay(10)
        }
    }

    companion object

    /**
     * 触发后台准备分享信息并显示分享面板
     */
    fun doShare(shareCallback: OnShareCallback) {
        log.d("DotsShareManager", "doShare")

        // 先启动分享信息准备任务
        prepareFullShareInfo()
        // The prepare job must be started first so that showSharePanel has a job to wait on.
        showSharePanel(shareCallback)
    }

    /**
     * 准备完整分享信息（fileId、分享链接等）
     */
    private fun prepareFullShareInfo() {
        // When shareInfo already reports ready, no job is started and any previous prepareJob is
        // left as it was.
        if (shareInfo.isInfoReady()) return
        val existingJob = prepareJob
        if (existingJob?.isActive == true) return

        // 第一步判断当前模式，这些数据是根据模式生成和保存
        val isLight = !XYCanvas.get().getThemeManager().isDarkMode()
        prepareJob = coroutineScope.launch {
            try {
                // 如果目前模式已在dark file/light file中有缓存，那么跳过

                var cacheCompleteInfo =  if (isLight)  shareInfo.completeInfoForLight else shareInfo.completeInfoForDark
                // A cached entry for this mode only needs to become the current info; nothing is
                // generated or uploaded.
                if (cacheCompleteInfo != null) {
                    shareInfo.currentCompleteInfo = cacheCompleteInfo
                    return@launch
                } else {
                    val imageInfo = getLongImageInfo()
                    // scanImage is built from the link of the "generate_image" function entry, not
                    // from pageLink, and is empty when that entry or its link is absent.
                    val generateImageEntry = shareInfo.functionEntries.find { it.type == "generate_image" }
                    val baseLink = generateImageEntry?.link ?: ""
                    val originUrl = if (baseLink.isNotEmpty()) {
                        buildUrlWithFileId(baseLink, imageInfo.fileId)
                    } else {
                        "" // 未返回生成图片入口时为空
                    }
                    // middleImage and coverImage both point at the same local file returned by
                    // getLongImageInfo.
                    val currentCompleteInfo = DotsShareCompleteInfo(
                        middleImage = imageInfo.filePath,
                        coverImage = imageInfo.filePath,
                        scanImage = originUrl,
                        pageLink = imageInfo.shareLink,
                        pageShortLink = imageInfo.shareShortLink,
                    )

                    //将信息更新缓存及当前信息
                    if(isLight){
                        shareInfo.completeInfoForLight = currentCompleteInfo
                    }else{
                        shareInfo.completeInfoForDark = currentCompleteInfo
                    }
                    // The per-mode slot is written before currentCompleteInfo, so a later switch
                    // back to this mode hits the cache.
                    shareInfo.currentCompleteInfo = currentCompleteInfo
                    log.d("DotsShareManager", "prepareFullShareInfo finish")
                }
            } catch (t: Throwable) {
                log.d("DotsShareManager", "prepareFullShareInfo failed: ${t.message}")
            }
        }

    }


    /**
     * 释放资源
     */
    fun release() {
        prepareJob?.cancel()
        longImageGenerator.clearOffscreenViews()
        // After the scope is cancelled, later launch calls start nothing, so doShare on this
        // instance no longer does any work.
        coroutineScope.cancel()
    }

    /**
     * 显示分享面板
     *
     * 等待分享信息准备完成后，使用中间图打开分享面板
     *
     * @param shareCallback 分享回调
     */
    private fun showSharePanel(shareCallback: OnShareCallback) {
        // onShareComplete fires before anything is prepared, and onShareStart fires at the end on
        // every path. Failure paths also report onShareProgress(0, 1) before that.
        shareCallback.onShareComplete()
        coroutineScope.launch {
            waitForPrepareJob()

            // 中间图尚未生成时，补推一次分享信息并再次等待
            if (!shareInfo.isInfoReady()) {
                prepareFullShareInfo()
                waitForPrepareJob()
            }
            // 分享，中间图信息来自当前分享信息
            val middleFilePath = shareInfo.currentCompleteInfo?.middleImage ?: ""
            if (middleFilePath.isBlank()) {
                log.d("DotsShareManager", "showSharePanel failed: middleImage is blank")
                CommonToast.showToast(StringUtils.getString(R.string.dots_share_wrong))
                shareCallback.onShareProgress(0, 1)
            } else {
                try {
                    // Messages with blank ids are dropped from the list passed to the panel.
                    val messageIds = selectedMessages.mapNotNull { if (it.id.isNotBlank()) it.id else null }
                    MainService.startSharePanelActivity(
                        activity,
                        middleFilePath,
                        null,
                        null,
                        messageIds,
                        conversationId,
                        "native"
                    )
                } catch (t: Throwable) {
                    log.d("DotsShareManager", "showSharePanel failed: ${t.message}")
                    CommonToast.showToast(StringUtils.getString(R.string.dots_share_wrong))
                    shareCallback.onShareProgress(0, 1)
                }
            }
            shareCallback.onShareStart()
        }

    }

    /**
     * 获取长图信息
     *
     * 根据选中消息生成长图，并上传获取shareLink
     */
    private suspend fun getLongImageInfo(): LongImageInfo {
        log.d("DotsShareManager", "getLongImageInfo")

        // 如果有服务端图，直接使用
        if (serverImageUrl.isNotBlank()) {
            return getServerLongImageInfo()
        }

        // 使用 APM Tracker 追踪分享生成流程
        val apmTracker = DotsLongImageAPMTracker(
            DotsLongImageAPMParams(
                pairCount = apmPageType,
                pairIds = pairIds
            )
        )
        apmTracker.markStart()


        // 生成本地长图
        if (selectedMessages.isEmpty()) {
            apmTracker.trackSuccess(2002)
            throw IllegalStateException("selectedMessages is empty")
        }
        try {
            // 依次生成：H5分享图 + 分享图
            val h5ShareImage = longImageGenerator.generateShareImageForH5(selectedMessages)
            if (h5ShareImage == null) {
                apmTracker.trackSuccess(2004)
                throw IllegalStateException("H5 image generate failed")
            }
            val shareImage = longImageGenerator.generateShareImageForShare(selectedMessages)
            if (shareImage == null) {
                apmTracker.trackSuccess(2004)
                throw IllegalStateException("Share image generate failed")
            }

            // Reported only once both bitmaps exist, using the message count and the share image's
            // dimensions.
            apmTracker.trackFinished(
                imgCount = selectedMessages.size,
                imgSize = "${shareImage.width}x${shareImage.height}"
            )

            // The H5 image is saved compressed with a "_clip" suffix, and the share image is saved
            // at quality 100. Both calls pass true for recycleAfterSave.
            val clipPath = saveBitmapToFile(h5ShareImage, true, true)
            val originPath = saveBitmapToFile(shareImage, false, true)
            val fileId = uploadImage(clipPath)
            // Mapping failures are swallowed inside reportShareImageMapping, so they never abort
            // image preparation.
            reportShareImageMapping(fileId) //上传 fileId 和 shareId 的对应关系
            val originUrl = buildUrlWithFileId(shareInfo.pageLink, fileId)
            val shareLink = genShareLink(originUrl)
            log.d("DotsShareManager", "getLongImageInfo 上传拿到的 fileId: $fileId, originUrl: $originUrl, shareLink: $shareLink")

            // genShareLink returns its input unchanged, so resultShareLink equals originUrl. The
            // blank fallback also covers an empty originUrl when pageLink is empty.
            val resultShareLink = if(shareLink.isBlank()) originUrl else shareLink
            return LongImageInfo(originPath, fileId, originUrl, resultShareLink)
        } catch (e: Exception) {
            // 判断是否已在子步骤中追踪过失败，避免重复上报
            val alreadyTracked = e.message?.contains("image generate failed") == true
                    || e.message == "selectedMessages is empty"
            if (!alreadyTracked) {
                apmTracker.trackSuccess(2005)
            }
            throw e
        }

    }

    /**
     * 使用服务端图准备完整分享信息
     */
    private suspend fun getServerLongImageInfo(): LongImageInfo {
        // 下载服务端图到本地
        val filePath = downloadServerImage(serverImageUrl)

        // 使用服务端提供的 fileId 构造 originUrl
       val originUrl = buildUrlWithFileId(shareInfo.pageLink, serverFileId)

        // 获取分享链接
        val shareLink =  genShareLink(originUrl)
        log.d("DotsShareManager", "getServerLongImageInfo fileId=$serverFileId, imageUrl=$serverImageUrl, originUrl=$originUrl")

        val resultShareLink = if(shareLink.isBlank()) originUrl else shareLink
        return LongImageInfo(filePath, serverFileId, originUrl, resultShareLink)
    }

    /**
     * 根据 pageLink 和 fileId 拼接 file_id 参数
     */
    private fun buildUrlWithFileId(pageLink: String?, fileId: String): String {
        // A null or empty pageLink yields "", which the callers treat as having no URL.
        if(pageLink.isNullOrEmpty()) return ""
        try {
            //拼接前先给深浅色参数换一下
            val shareThemeType = if (SkinConfig.isLightSkin()) "default" else "dark"
            val originalUri = android.net.Uri.parse(pageLink)
            val rebuildUri = originalUri.buildUpon().apply {
                // Every existing parameter except file_id and shareThemeType is re-added with its
                // first value. Example: "?a=1&file_id=old&shareThemeType=dark" with fileId "F" on
                // a light skin becomes "?a=1&file_id=F&shareThemeType=default".
                clearQuery()
                originalUri.queryParameterNames.forEach { param ->
                    if (param != "file_id" && param != "shareThemeType") {
                        appendQueryParameter(param, originalUri.getQueryParameter(param))
                    }
                }
                if (fileId.isNotBlank()) {
                    appendQueryParameter("file_id", fileId)
                }
                appendQueryParameter("shareThemeType", shareThemeType)
            }.build()

            return rebuildUri.toString()
        } catch (e: Exception) {
            log.d("DotsShareManager", "buildUrlWithFileId failed: ${e.message}")
            return ""
        }
    }

    /**
     * 保存 Bitmap 到文件
     */
    private fun saveBitmapToFile(bitmap: Bitmap, needCompress: Boolean, light: Boolean): String {
        // The millisecond timestamp keeps successive saves from overwriting each other, and the
        // "_clip" suffix marks the compressed variant.
        val fileName =  "dots_share_img_${System.currentTimeMillis()}" + if(needCompress) "_clip.jpg" else ".jpg"
        // Only the compressed variant searches for a quality that fits within 33554432 bytes,
        // never going below 10; the other variant is saved at 100.
        val quality = if(needCompress) compressToLimit(bitmap, 33554432L, 10) else 100
        val diskPath = DotsShareFileUtils.saveJpeg(
            activity,
            bitmap,
            fileName = fileName,
            quality = quality,
            recycleAfterSave = light
        )
        return diskPath
    }

    /**
     * 下载服务端的分享图到本地，供分享面板使用
     */
    private suspend fun downloadServerImage(imageUrl: String): String = withContext(Dispatchers.IO) {
        val fileName = "dots_share_server_img_${System.currentTimeMillis()}.jpg"
        val shareFile = DotsShareFileUtils.getShareFile(activity, fileName)

        // The download runs on the IO dispatcher, and both streams are closed by use even if
        // copying throws.
        java.net.URL(imageUrl).openStream().use { input ->
            shareFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }

        // A missing or zero-length file is treated as a failed download and thrown, which fails
        // the prepare job.
        if (!shareFile.exists() || shareFile.length() <= 0L) {
            throw IllegalStateException("server image download failed")
        }

        shareFile.absolutePath
    }

    /**
     * 上传图片获取 fileId
     */
    private suspend fun uploadImage(filePath: String): String = withContext(Dispatchers.IO) {
        // blockingFirst waits on the IO thread for the first emitted fileId and throws if the
        // upload stream errors.
        DotsFileUtils.uploadImage(filePath).blockingFirst()
    }

    /**
     * 上传 fileId 和 shareId 的对应关系
     * 使用 kotlinx.coroutines 实现，带异常处理
     */
    private suspend fun reportShareImageMapping(fileId: String) {
        // A mapping needs both ids, so the request is skipped when either is blank.
        if (shareInfo.shareId.isBlank() || fileId.isBlank()) {
            return
        }
        withContext(Dispatchers.IO) {
            try {
                // The response is ignored; Rx errors and any thrown exception are only logged, so
                // the caller never sees a failure.
                DotsRepository.requestShareImage(shareInfo.shareId, fileId)
                    .blockingSubscribe(
                        { response -> },
                        { error -> log.d("DotsShareManager", "reportShareImageMapping rx onError: ${error.message}") }
                    )
            } catch (t: Throwable) {
                log.d("DotsShareManager", "reportShareImageMapping failed: ${t.message}")
            }
        }

    }

    /**
     * 获取分享链接，当前直接返回传入的链接
     */
    private suspend fun genShareLink(shareLink: String): String = withContext(Dispatchers.IO) {
        // Returns the given link unchanged; the dispatcher switch has no other effect.
        shareLink
    }

    private suspend fun fetchCoverImage(): String {
        // Titles longer than 32 characters are cut and marked; for a 40-character title this gives
        // the first 32 characters plus "...", 35 in total.
        val title = shareInfo.title.take(32) + if (shareInfo.title.length > 32) "..." else ""

        // 转换 RxJava2 Observable 为协程
        return suspendCancellableCoroutine { continuation ->
            val disposable = DotsRepository.generateCoverImage(title, "diandian").subscribe(
                { data ->
                    if (continuation.isActive) {
                        continuation.resumeWith(Result.success(data))
                    }
                },
                { error ->
                    if (continuation.isActive) {
                        continuation.resumeWith(Result.failure(error))
                    }
                }
            )

            continuation.invokeOnCancellation {
                disposable.dispose()
            }
        }.textImages.firstOrNull()?.imageUrl ?: ""
    }

    /**
     * 以 5 为步长降低 JPEG 质量，直到大小不超过 limitBytes，返回最终使用的质量
     */
    private fun compressToLimit(bitmap: Bitmap, limitBytes: Long, minQuality: Int): Int {
        // A single buffer is reset and reused for every attempt, so only the size of the latest
        // encoding is measured.
        val baos = java.io.ByteArrayOutputStream()
        var quality = 100
        // Tries 100, 95, 90 and so on, stopping at the first quality whose encoded size fits. If
        // even 10 is too large, the loop exits with quality 5 and the coerce step returns 10.
        while (quality >= minQuality) {
            baos.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            if (baos.size() <= limitBytes) break
            quality -= 5
        }
        return quality.coerceAtLeast(minQuality).coerceAtMost(100)
    }
}
