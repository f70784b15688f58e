/*
 * Runs a feedback screen where the user writes text and may attach up to three images and one
 * video from the system photo picker, then submits everything with a log URL. Picked media is
 * copied into the cache on an IO coroutine under a mutex. Each video starts compressing right
 * away, and its Deferred result is kept in deferredUploads under its cached path. On submit, the
 * code waits for the log URL and any compression still running, uploads the files, exchanges the
 * returned fileIds for signed URLs and sends the feedback through the repository. The attachments
 * list drives the adapter, the limits and the upload, and the submitting flag locks both
 * resubmission and removal.
 */
package com.qualenex.diandian.activity

import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.common.salvage.XYSalvageHelper
import com.qualenex.common.upload.UploadHelper
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.NeedExchangeFileIdBean
import com.qualenex.diandian.bean.RequestFileIdExchangeBean
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.databinding.ActivityFeedbackBinding
import com.qualenex.diandian.model.FeedbackAttachmentItem
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.utils.VideoCompressor
import com.qualenex.diandian.viewholder.FeedbackAttachmentViewBinder
import com.qualenex.diandian.viewmodel.UploadViewModel
import com.lorvodex.uploader.api.BatchResult
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.MD5Util
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

@UnstableApi
class FeedBackActivity : BaseActivity() {

    /**
     * Read through getUploadViewModel, including from the IO coroutine in handlePickedUris.
     */
    private val viewModelLazy by viewModels<UploadViewModel>()

    companion object {

    }

    /**
     * Log tag passed to every XHSLog call in this class.
     */
    internal val tag: String = "dian-FeedBackActivity"
    private lateinit var binding: ActivityFeedbackBinding
    internal val repository = ChatRepository()
    
    /**
     * Changed only through setSubmitting. While true, submit returns early and the remove callback
     * ignores taps.
     */
    private var submitting: Boolean = false
    /**
     * Holds the attachments that will be submitted. The adapter always gets a toList copy, so its
     * indices match this list at the moment of each update.
     */
    internal val attachments = mutableListOf<FeedbackAttachmentItem>()
    private val adapter = MultiTypeAdapter()
    /**
     * Maps a raw cached video path to its compression job. The job yields the compressed path, or
     * the raw path if compression fails; removing the attachment cancels the job.
     */
    internal val deferredUploads = mutableMapOf<String, Deferred<String>>()
    /**
     * Runs pick batches one at a time, so each batch counts the attachments the previous batch
     * added on Main before its lock was released.
     */
    private val pickMutex = Mutex()

    /**
     * The picker allows at most 4 items per pick, matching 3 images plus 1 video. An empty result,
     * such as a cancelled pick, does nothing.
     */
    private val pickMediaLauncher = registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(4)
    ) { uris: List<Uri> ->
        if (uris.isNotEmpty()) {
            handlePickedUris(uris)
        }
    }

    private fun handlePickedUris(uris: List<Uri>) {
        lifecycleScope.launch(Dispatchers.IO) { pickMutex.withLock {
            val context = applicationContext
            val pickedItems = mutableListOf<FeedbackAttachmentItem>()
            // The counts start from the existing attachments, so the limits hold across batches.
            // For example, with 2 images present and 3 more picked, only the first is kept and the
            // other two set imageLimitReached.
            var imageCount = attachments.count { !it.isVideo }
            var videoCount = attachments.count { it.isVideo }
            var imageLimitReached = false
            var videoLimitReached = false
            var videoSizeExceeded = false
            var unsupportedType = false
            var copyFailed = false

            val feedbackViewModel = getUploadViewModel()

            uris.forEach { uri ->
                val mimeType = context.contentResolver.getType(uri) ?: ""
                when {
                    mimeType.startsWith("image/") -> {
                        if (imageCount >= 3) {
                            imageLimitReached = true
                            return@forEach
                        }
                        val cachedPath = feedbackViewModel.cacheSelectImage(context, uri)
                        if (cachedPath.isNullOrEmpty()) {
                            copyFailed = true
                            return@forEach
                        }
                        pickedItems.add(FeedbackAttachmentItem(cachedPath, false))
                        imageCount++
                    }

                    mimeType.startsWith("video/") -> {
                        if (videoCount >= 1) {
                            videoLimitReached = true
                            return@forEach
                        }
                        // The limit is 50 * 1024 * 1024 = 52,428,800 bytes, compared against the
                        // descriptor length from getVideoSize.
                        val size = getVideoSize(uri)
                        if (size > 50 * 1024 * 1024) {
                            videoSizeExceeded = true
                            return@forEach
                        }
                        val cachedPath = cacheVideoRaw(uri)
                        if (cachedPath.isNullOrEmpty()) {
                            copyFailed = true
                            return@forEach
                        }
                        pickedItems.add(FeedbackAttachmentItem(cachedPath, true))
                        videoCount++
                        // 视频在后台提前压缩，提交时等待压缩结果再上传
                        val job = lifecycleScope.async(Dispatchers.Default) {
                            compressVideoInBackground(cachedPath)
                        }
                        deferredUploads[cachedPath] = job
                    }

                    else -> {
                        unsupportedType = true
                    }
                }
            }

            // The list, adapter and button state change only on Main. Only one toast is shown,
            // chosen in this priority order, and an oversized video and a second video share the
            // same message.
            withContext(Dispatchers.Main) {
                attachments.addAll(pickedItems)
                adapter.items = attachments.toList()
                adapter.notifyDataSetChanged()
                updateAddButtonState()
                when {
                    copyFailed -> CommonToast.showToast(getString(R.string.feedback_attachment_pick_failed))
                    videoSizeExceeded -> CommonToast.showToast(getString(R.string.feedback_attachment_video_limit))
                    videoLimitReached -> CommonToast.showToast(getString(R.string.feedback_attachment_video_limit))
                    imageLimitReached -> CommonToast.showToast(getString(R.string.feedback_attachment_image_limit))
                    unsupportedType -> CommonToast.showToast(getString(R.string.feedback_attachment_unsupported))
                }
            }
        }
        }
    }

    /**
     * The add button stays disabled while submitting and otherwise follows canAddAttachment. Its
     * alpha is left unchanged here.
     */
    internal fun setSubmitting(submitting: Boolean) {
        this.submitting = submitting
        binding.tvSubmit.isEnabled = !submitting
        binding.tvSubmit.alpha = if (submitting) 0.6f else 1.0f
        binding.tvSubmit.text = if (submitting) {
            getString(R.string.feedback_submitting)
        } else {
            getString(R.string.feedback_submit)
        }
        binding.btnAddAttachment.isEnabled = !submitting && canAddAttachment()
    }

    private fun submit() {
        if (submitting) {
            return
        }

        // Content is not trimmed, so whitespace-only text passes the empty check, while contact is
        // trimmed.
        val content = binding.input.text?.toString().orEmpty()

        val contact = binding.etContact.text?.toString().orEmpty().trim()

        if (content.isEmpty()) {
            CommonToast.showToast(getString(R.string.feedback_content_empty_toast))
            return
        }

        setSubmitting(true)
        // All upload and submit work runs inside the salvage callback, once it supplies logUrl.
        XYSalvageHelper.salvageOnFeedback { logUrl ->
            lifecycleScope.launch(Dispatchers.IO) {
                // 等待视频压缩完成后，统一上传附件并换取签名地址
                val localFiles = attachments.toList().map { item ->
                    val path = if (item.isVideo) {
                        // This suspends until the video's compression finishes; a path with no job
                        // falls back to itself.
                        deferredUploads[item.localPath]?.await() ?: item.localPath
                    } else {
                        item.localPath
                    }
                    item.isVideo to path
                }
                // With no attachments, no upload or exchange happens and an empty URL list is
                // submitted.
                val signedUrls = if (localFiles.isEmpty()) {
                    emptyList()
                } else {
                    // Failed results are ignored here, and a missing success for any path makes
                    // exchangeSignedUrls return null.
                    val (uploadedResults, _) = uploadAttachments(localFiles.map { it.second }, "other")
                    exchangeSignedUrls(uploadedResults, localFiles)
                }
                // Success needs signed URLs, a submitFeedback call that does not throw and a
                // response with isSuccess true. Otherwise the user stays on the screen with a
                // failure toast.
                val success = signedUrls != null && runCatching {
                    repository.submitFeedback(content, contact, logUrl, signedUrls)
                }.getOrNull()?.isSuccess == true
                withContext(Dispatchers.Main) {
                    setSubmitting(false)
                    if (success) {
                        CommonToast.showToast(getString(R.string.feedback_submit_success))
                        finish()
                    } else {
                        CommonToast.showToast(getString(R.string.feedback_submit_failed))
                    }
                }
            }
        }

    }

    /** 上传附件文件，上传失败时返回两个空列表 */
    internal suspend fun uploadAttachments(
        paths: List<String>,
        fileType: String
    ): Pair<List<BatchResult>, List<BatchResult>> {
        // Empty input returns right away without calling UploadHelper.
        if (paths.isEmpty()) {
            return emptyList<BatchResult>() to emptyList()
        }
        // Suspends until one of the two callbacks fires. The isActive checks keep a late callback
        // or a second callback from resuming again after cancellation or an earlier resume.
        return suspendCancellableCoroutine { continuation ->
            UploadHelper.startUploadFiles(
                paths,
                fileType,
                { successResults, failedResults ->
                    if (continuation.isActive) {
                        continuation.resume(successResults to failedResults)
                    }
                },
                { code: String, msg: String? ->
                    XHSLog.errorAppLog(tag, "uploadAttachments onFailed code=$code msg=$msg fileType=$fileType")
                    if (continuation.isActive) {
                        // A whole-batch failure comes back as two empty lists, which
                        // exchangeSignedUrls turns into null for any non-empty input.
                        continuation.resume(emptyList<BatchResult>() to emptyList())
                    }
                }
            )
        }
    }

    /** 用上传得到的 fileId 换取签名地址
     * @return 每个附件的 (是否视频, 签名地址)；任一环节失败返回 null
     */
    internal suspend fun exchangeSignedUrls(
        uploadResults: List<BatchResult>,
        localFiles: List<Pair<Boolean, String>>
    ): List<Pair<Boolean, String>>? {
        // Upload results are matched to files by exact path. The return null inside the inline map
        // exits the whole function, so one missing fileId or MD5 fails the entire exchange.
        val exchangeItems = localFiles.map { (isVideo, path) ->
            val encryptedId = uploadResults.firstOrNull { it.path == path }?.fileId.orEmpty()
            if (encryptedId.isEmpty()) {
                return null
            }
            val md5 = runCatching { MD5Util.getFileMd5ByPath(path) }.getOrNull().orEmpty()
            if (md5.isEmpty()) {
                return null
            }
            Triple(isVideo, encryptedId, md5)
        }
        // One request carries every pair of encrypted fileId and MD5, in the same order as
        // localFiles.
        val request = RequestFileIdExchangeBean(
            encryptedFiles = exchangeItems.map { (_, encryptedId, md5) -> NeedExchangeFileIdBean(encryptedId, md5) }
        )
        val response = runCatching { repository.fileIdExchange(request) }
            .onFailure { XHSLog.errorAppLogWithThrowable(tag, "fileIdExchange request threw", it) }
            .getOrNull()
        if (response == null) {
            XHSLog.errorAppLog(tag, "fileIdExchange response null")
            return null
        }
        if (!response.isSuccess) {
            XHSLog.errorAppLog(tag, "fileIdExchange not success, code=${response.code} msg=${response.msg}")
            return null
        }
        val data = response.data
        if (data == null) {
            XHSLog.errorAppLog(tag, "fileIdExchange response.data null")
            return null
        }
        // The response data is looked up by encrypted fileId, and the result keeps each file's
        // isVideo flag and original order; any empty signedUrl makes the whole result null.
        return exchangeItems.map { (isVideo, encryptedId, _) ->
            val signedUrl = data[encryptedId]?.signedUrl.orEmpty()
            if (signedUrl.isEmpty()) {
                XHSLog.errorAppLog(tag, "exchangeSignedUrls empty signedUrl, encryptedId=$encryptedId")
                return null
            }
            isVideo to signedUrl
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar colour is set before the content view is inflated and attached.
        StatusBarUtils.applyStatusBarColor(this,getColor(R.color.dots_Bg1))
        binding = ActivityFeedbackBinding.inflate(layoutInflater)

        setContentView(binding.root)

        initView()
    }

    private fun initView() {
        // Shows 0 out of the 500 maximum before any text is typed.
        updateCounter(0)
        // 初始灰色
        binding.tvSubmit.alpha = 0.6f
        
        // The watcher only updates the counter and the button alpha; the button stays clickable,
        // and submit itself rejects empty content.
        binding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val len = s?.length ?: 0
                updateCounter(len)
                // 内容>=1时才鲜艳色
                binding.tvSubmit.alpha = if (len >= 1) 1.0f else 0.6f
            }
        })
        binding.ivBack.setOnClickListener { finish() }
        binding.tvSubmit.setOnClickListener {
            submit()
        }

        // 按配置决定是否展示附件上传入口
        if (DianDianConfigs.isFeedbackMediaUploadEnabled()) {
            binding.attachmentRow.visibility = View.VISIBLE
            setupAttachmentList()
        } else {
            binding.attachmentRow.visibility = View.GONE
        }
    }

    private fun setupAttachmentList() {
        adapter.register(FeedbackAttachmentItem::class.java, FeedbackAttachmentViewBinder(onRemove = { item ->
            if (submitting) {
                return@FeedbackAttachmentViewBinder
            }
            val removeIndex = attachments.indexOfFirst { it.localPath == item.localPath }
            if (removeIndex >= 0) {
                // 取消该视频的后台任务，避免无用的压缩
                if (item.isVideo) {
                    deferredUploads.remove(item.localPath)?.cancel()
                }
                attachments.removeAt(removeIndex)
                adapter.items = attachments.toList()
                // The removal index comes from attachments, and it matches the adapter because the
                // adapter was just given a fresh copy.
                adapter.notifyItemRemoved(removeIndex)
                updateAddButtonState()
            }
        }))

        adapter.items = attachments.toList()
        binding.rvAttachments.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvAttachments.adapter = adapter

        binding.btnAddAttachment.setOnClickListener {
            // A full list shows the image-limit toast whatever type hit its limit.
            if (!canAddAttachment()) {
                CommonToast.showToast(getString(R.string.feedback_attachment_image_limit))
                return@setOnClickListener
            }
            pickMediaLauncher.launch(
                PickVisualMediaRequest(
                    ActivityResultContracts.PickVisualMedia.ImageAndVideo
                )
            )
        }
        updateAddButtonState()
    }

    private fun updateAddButtonState() {
        val canAdd = canAddAttachment()
        binding.btnAddAttachment.alpha = if (canAdd) 1.0f else 0.4f
        binding.btnAddAttachment.isEnabled = canAdd
    }

    private fun canAddAttachment(): Boolean {
        val imageCount = attachments.count { !it.isVideo }
        val videoCount = attachments.count { it.isVideo }
        // Returns false only when both limits are reached. With 3 images and 0 videos it is still
        // true, and further images are then rejected in handlePickedUris.
        return !(imageCount >= 3 && videoCount >= 1)
    }

    private fun updateCounter(len: Int) {
        // The maximum of 500 appears only in the counter text; input length is not limited here.
        val max = 500
        binding.tvCounter.text = getString(R.string.feedback_input_counter, len, max)
    }

    private fun getUploadViewModel(): UploadViewModel {
       return viewModelLazy
    }

    /** 将选取的视频 URI 缓存到 feedback_videos 目录（压缩前的原始文件）
     * @return 成功返回缓存文件绝对路径，失败返回 null
     */
    private fun cacheVideoRaw(uri: Uri): String? {
        // The cached file always gets a .mp4 name ending in _select.mp4, which
        // compressVideoInBackground relies on to build its output path.
        return try {
            val cacheDir = File(XYUtilsCenter.getApp().externalCacheDir, "feedback_videos").apply {
                if (!exists()) {
                    mkdirs()
                }
            }
            val timeStamp = System.currentTimeMillis()
            val targetFile = File(cacheDir, "${timeStamp}_select.mp4")
            // If the resolver returns no stream, the elvis operator returns null before a path is
            // produced; any thrown error is logged and also yields null.
            contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(targetFile).use { output ->
                    input.copyTo(output)
                }
            } ?: return null
            targetFile.absolutePath
        } catch (throwable: Throwable) {
            XHSLog.errorAppLogWithThrowable(tag, "cacheVideoRaw failed", throwable)
            null
        }
    }

    /** 压缩视频到同目录下的 _compressed.mp4 文件。
     *  压缩结果写入 [localPath] 的 _select.mp4 替换为 _compressed.mp4 后的路径。
     *
     * @return 成功返回压缩后文件绝对路径；失败降级返回原始 [localPath]
     */
    internal suspend fun compressVideoInBackground(localPath: String): String {
        // For example, <millis>_select.mp4 becomes <millis>_compressed.mp4 in the same
        // feedback_videos directory.
        val outputPath = localPath.replace("_select.mp4", "_compressed.mp4")
        val result = VideoCompressor.compress(
            context = this,
            src = localPath,
            dst = outputPath,
            onProgress = { }
        )
        // A failed compression still resolves the Deferred, with the raw path, so submit uploads
        // the uncompressed file.
        return if (result.isSuccess) {
            XHSLog.infoAppLog(tag, "compressVideoInBackground: success, dst=$outputPath")
            outputPath
        } else {
            // 压缩失败，降级使用原始文件
            XHSLog.errorAppLog(tag, "compressVideoInBackground: failed, fallback to raw=$localPath")
            localPath
        }
    }

    private fun getVideoSize(uri: Uri): Long {
        return try {
            // A null descriptor or a thrown error gives -1. The reported length is used as is, and
            // it can also be -1 when the provider does not know the length.
            contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: -1
        } catch (_: Throwable) {
            -1
        }
    }

}
