/*
 * Opens a camera, album or note-selection page for one attachment request at a time, suspends the
 * caller until that page answers, and turns the answer into a list of PickedAttachment.
 * pickAttachments stores the entry, owner, request and continuation, then starts the matching
 * launcher. Each result handler passes its outcome to finishPick, which clears the shared state
 * and resumes the stored continuation. The note handler does this from a coroutine after a network
 * call. cancel and release clear the same state from outside. Launchers are registered on the
 * activity's result registry when the object is built, only for enabled features, and must be
 * unregistered through release.
 */
package com.qualenex.diandian.nordador.page.input.platform

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.qualenex.common.permission.PermissionPreMapUtil
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.cameracapture.CameraCapturePageActivity
import com.lorvodex.dot_agent_page.network.AgentDotsRepository
import com.lorvodex.dot_agent_page.network.NoteCardInfoResponse
import com.lorvodex.dot_agent_page.photoselectpage.PhotoSelectPageActivity
import com.lorvodex.dot_agent_page.selectnotepage.SelectNotePageActivity
import com.lorvodex.dots.input.feature.AttachmentPickRequest
import com.lorvodex.dots.input.feature.AttachmentPickerEntry
import com.lorvodex.dots.input.feature.AttachmentPickerPort
import com.lorvodex.dots.input.feature.DefaultInputBarFeature
import com.lorvodex.dots.input.feature.PickedAttachment
import com.lorvodex.dots.input.platform.InputBarPlatformConfig
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.widgets.toast.XHSToast
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject

/**
 * 按输入栏已声明的附件入口拉起页面，并把结果规整为通用附件。
 * 页面结果回调通过 Activity Result Registry 在运行时注册。
 * 它不负责存储草稿，也不持有输入栏状态。
 */
internal class DotsAttachmentPickerPort(
    private val activity: ComponentActivity,
    private val config: InputBarPlatformConfig
) : AttachmentPickerPort {

    companion object {
        /**
         * Log tag used when a launch fails and when note-card preparation fails.
         */
        private const val PICKER_TAG = "DotsAttachmentPicker"
    }

    /**
     * Holds every launcher that registerLauncher created, so that release, or a failed
     * registration, can unregister all of them.
     */
    private val launchers = mutableListOf<ActivityResultLauncher<*>>()
    /**
     * Becomes true once release runs. After that, pickAttachments resolves to null at once, and
     * further release calls return early.
     */
    private var released = false

    // 同一时刻只允许一个入口。取消请求后这里仍保留入口，直到页面回调到达时
    // 才由 ownerId 判空清除，迟到结果因此不会交付给新的请求。
    private var pendingEntry: AttachmentPickerEntry? = null

    // 只有当前 owner 与仍有效的 continuation 同时匹配时，平台层迟到回调才有权交付结果。
    private var ownerId: String? = null
    /**
     * The request being served. Pages read the attachments already selected from it, and a single
     * camera photo is merged into them. It is null between picks.
     */
    private var request: AttachmentPickRequest? = null
    /**
     * The continuation of the suspended pickAttachments call. Its identity marks which request a
     * late callback or note job belongs to.
     */
    private var continuation: CancellableContinuation<List<PickedAttachment>?>? = null
    /**
     * The note-card job started by handleNoteResult. clearPending cancels it when the pick is
     * cancelled or released.
     */
    private var noteJob: Job? = null

    /**
     * Each launcher is registered while the object is being built, with a key and no lifecycle
     * owner, so it stays registered until release unregisters it.
     */
    private val albumPermissionLauncher = if (
        config.enabledFeatures.contains(DefaultInputBarFeature.IMAGE)
    ) {
        registerLauncher(
            "album_permission",
            ActivityResultContracts.RequestMultiplePermissions(),
            ::handleAlbumPermission
        )
    } else {
        // This is null when IMAGE is disabled. The checkNotNull calls on the launch paths depend
        // on isEntryAvailable having rejected CAMERA and ALBUM first.
        null
    }

    private val albumLauncher = if (
        config.enabledFeatures.contains(DefaultInputBarFeature.IMAGE)
    ) {
        registerLauncher(
            "album",
            ActivityResultContracts.StartActivityForResult(),
            ::handleAlbumResult
        )
    } else {
        null
    }

    private val cameraLauncher = if (
        config.enabledFeatures.contains(DefaultInputBarFeature.IMAGE)
    ) {
        registerLauncher(
            "camera",
            ActivityResultContracts.StartActivityForResult(),
            ::handleCameraResult
        )
    } else {
        null
    }

    private val noteLauncher = if (
        config.enabledFeatures.contains(DefaultInputBarFeature.NOTE)
    ) {
        registerLauncher(
            "note",
            ActivityResultContracts.StartActivityForResult(),
            ::handleNoteResult
        )
    } else {
        null
    }

    override suspend fun pickAttachments(
        ownerId: String,
        request: AttachmentPickRequest
    ): List<PickedAttachment>? {
        // The caller stays suspended until finishPick, cancel or release resumes or cancels this
        // continuation, or the caller's own coroutine is cancelled.
        return suspendCancellableCoroutine { cont ->
            // 入口不可用或已有待处理请求时直接返回 null，不抛异常、不占槽。
            if (
                released ||
                !isEntryAvailable(request.entry) ||
                pendingEntry != null ||
                continuation?.isActive == true
            ) {
                cont.resume(null)
                return@suspendCancellableCoroutine
            }

            // The state is stored before any launch, because the permission callbacks,
            // getSelectedUris and the result handlers all read ownerId, request or continuation.
            pendingEntry = request.entry
            this.ownerId = ownerId
            this.request = request
            continuation = cont
            // 协程取消时同步清理状态；只有当前 continuation 才允许清理共享状态。
            cont.invokeOnCancellation {
                // An old coroutine may be cancelled after a newer request has taken over. The
                // identity check stops it from wiping the newer request's state.
                if (continuation === cont) {
                    clearPending()
                }
            }

            try {
                when (request.entry) {
                    AttachmentPickerEntry.CAMERA -> launchCamera()
                    AttachmentPickerEntry.ALBUM -> launchAlbumWithPermission()
                    AttachmentPickerEntry.NOTE -> launchNoteSelector()
                }
            } catch (error: Throwable) {
                dotsLogger.e(
                    PICKER_TAG,
                    "附件选择入口启动失败：${request.entry}",
                    error
                )
                finishPick(null)
            }
        }
    }

    override fun cancel(ownerId: String) {
        // Only the owner that started the pick can cancel it. For example, cancel("a") while owner
        // "b" holds the pick does nothing.
        if (ownerId != this.ownerId) return
        val pendingContinuation = continuation
        clearPending()
        if (pendingContinuation?.isActive == true) {
            pendingContinuation.resume(null)
        }
    }

    /**
     * 入口是否可用只取决于输入栏已声明的功能。
     */
    private fun isEntryAvailable(entry: AttachmentPickerEntry): Boolean {
        return when (entry) {
            AttachmentPickerEntry.CAMERA, AttachmentPickerEntry.ALBUM ->
                config.enabledFeatures.contains(DefaultInputBarFeature.IMAGE)

            AttachmentPickerEntry.NOTE ->
                config.enabledFeatures.contains(DefaultInputBarFeature.NOTE)
        }
    }

    private fun launchCamera() {
        PermissionPreMapUtil.execWithPermission(
            activity,
            arrayOf(Manifest.permission.CAMERA),
            {
                // The permission answer can arrive after cancel has cleared ownerId. In that case
                // the callback frees the entry slot without resuming anything.
                if (ownerId == null) {
                    pendingEntry = null
                    return@execWithPermission
                }
                CameraCapturePageActivity.preloadSdk()
                // The URIs already selected are sent to the camera page so that it can show them.
                checkNotNull(cameraLauncher).launch(
                    CameraCapturePageActivity.createIntent(
                        activity,
                        config.commonParams.dotsSessionId,
                        config.commonParams.pageStatus,
                        config.commonParams.sourceContent,
                        config.commonParams.searchResultSource,
                        ArrayList(getSelectedUris())
                    )
                )
            },
            {
                if (ownerId == null) {
                    pendingEntry = null
                    return@execWithPermission
                }
                XHSToast.show(activity.getString(R.string.search_agent_camera_permission_denied_tip))
                finishPick(null)
            }
        )
    }

    private fun launchAlbumWithPermission() {
        val permissions = getRequiredPermissions()
        // If any one permission is already granted, the request step is skipped. On newer
        // versions, partial photo access through READ_MEDIA_VISUAL_USER_SELECTED is enough to
        // proceed.
        if (permissions.any {
                ContextCompat.checkSelfPermission(activity, it) ==
                    PackageManager.PERMISSION_GRANTED
            }) {
            launchAlbumPicker()
        } else {
            checkNotNull(albumPermissionLauncher).launch(permissions)
        }
    }

    private fun handleAlbumPermission(permissions: Map<String, @JvmSuppressWildcards Boolean>) {
        if (ownerId == null) {
            pendingEntry = null
            return
        }
        // The picker opens if any requested permission was granted. Only a full denial shows the
        // toast and resolves to null.
        if (permissions.values.any { it }) {
            launchAlbumPicker()
        } else {
            XHSToast.show(activity.getString(R.string.dots_agent_page_image_pick_permission_denied))
            finishPick(null)
        }
    }

    private fun launchAlbumPicker() {
        checkNotNull(albumLauncher).launch(
            PhotoSelectPageActivity.createIntent(
                activity,
                ArrayList(getSelectedUris()),
                config.commonParams.dotsSessionId,
                config.commonParams.pageStatus,
                config.commonParams.sourceContent,
                config.commonParams.searchResultSource
            )
        )
    }

    private fun launchNoteSelector() {
        // 重新选择时带上当前首个附件的 selection_payload；正常新增时 selected 为空。
        val selectionPayload = request?.selected?.firstOrNull()
            ?.attributes
            ?.get("selection_payload")
        checkNotNull(noteLauncher).launch(
            SelectNotePageActivity.newIntent(
                activity,
                selectionPayload,
                config.commonParams.dotsSessionId,
                config.commonParams.pageStatus,
                config.commonParams.sourceContent,
                config.commonParams.searchResultSource
            )
        )
    }

    private fun handleCameraResult(result: ActivityResult) {
        // The result handlers do not check ownerId. After a cancel, finishPick finds no
        // continuation and only frees pendingEntry, which is how a late page result releases the
        // slot.
        if (result.resultCode != Activity.RESULT_OK) {
            finishPick(null)
            return
        }
        val data = result.data
        if (data == null) {
            finishPick(null)
            return
        }

        // 相机页返回完整图片列表时直接以它作为结果。
        val galleryUris = data.getStringArrayListExtra("camera_gallery_uris")
        if (!galleryUris.isNullOrEmpty()) {
            // The full list replaces the previous selection, and distinct drops repeated URIs. For
            // example, ["a","a","b"] gives two album attachments with ids a and b.
            finishPick(galleryUris.distinct().map { createAttachment(it, "album") })
            return
        }

        // When there is no list, a single new photo is merged into the current selection. For
        // example, selected [a, b] plus a new b gives [a, b]: distinctBy keeps the first b, whose
        // source stays whatever it was before.
        val latestUri = data.getStringExtra("camera_image_uri")
        if (latestUri == null) {
            finishPick(null)
            return
        }
        // 单值结果追加到当前已确认项之后，并按 id 去重。
        finishPick(
            (request?.selected.orEmpty() + createAttachment(latestUri, "camera"))
                .distinctBy { it.id }
        )
    }

    private fun handleAlbumResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) {
            finishPick(null)
            return
        }
        val selected = result.data?.getStringArrayListExtra("result_key_selected_uris")
        // A missing extra resolves to null. An empty list in the extra resolves to an empty list.
        finishPick(selected?.distinct()?.map { createAttachment(it, "album") })
    }

    private fun handleNoteResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) {
            finishPick(null)
            return
        }
        val selectionPayload = result.data?.getStringExtra("result_key_selected").orEmpty()
        if (selectionPayload.isEmpty()) {
            finishPick(null)
            return
        }

        // The continuation is captured here. The job below compares it with the current one to
        // find out whether this request was cancelled or replaced while the network call was
        // running.
        val currentContinuation = continuation
        if (currentContinuation == null) {
            finishPick(null)
            return
        }

        // 将所选笔记转换为单个笔记卡片附件。
        noteJob = activity.lifecycleScope.launch {
            try {
                val selectedArray = JSONObject(selectionPayload).getJSONArray(
                    "select_notes_infos"
                )
                // An empty selection array resolves to an empty list rather than null, and no
                // network call is made.
                if (selectedArray.length() == 0) {
                    noteJob = null
                    finishPick(emptyList())
                    return@launch
                }
                // Bridges the repository's subscription into a coroutine. Only the first emission
                // or error resumes it, because later ones find it no longer active. Cancellation
                // disposes of the subscription.
                val response = suspendCancellableCoroutine<NoteCardInfoResponse> { cont ->
                    val disposable = AgentDotsRepository.instance.getNoteCardInfo(selectedArray.toString())
                        .subscribe(
                            { response ->
                                if (cont.isActive) {
                                    cont.resume(response)
                                }
                            },
                            { error ->
                                if (cont.isActive) {
                                    cont.resumeWithException(error)
                                }
                            }
                        )
                    cont.invokeOnCancellation { disposable.dispose() }
                }

                // If the request was replaced while the call was running, the result is dropped
                // without a toast and without resuming anyone.
                if (continuation !== currentContinuation) {
                    return@launch
                }
                // Every check below throws, and the generic catch turns that into a toast and a
                // null result.
                if (!response.result.success) {
                    throw IllegalStateException("笔记卡片准备失败")
                }
                val info = response.cards.firstOrNull()
                    ?: throw IllegalStateException("笔记卡片为空")
                if (!(info.data.size() > 0 && !info.noteIds.isEmpty())) {
                    throw IllegalStateException("笔记发送数据为空")
                }
                if (info.templateName.isBlank()) {
                    throw IllegalStateException("笔记卡片模板为空")
                }
                // 批次号依次回退到响应与卡片上的其他标识。
                var batchId = info.batchId
                // For example, if the card's batchId is blank and the response's batchId is "r1",
                // the attachment id becomes "note:r1".
                if (batchId.isBlank()) {
                    batchId = response.batchId
                }
                if (batchId.isBlank()) {
                    batchId = info.cardId
                }
                if (batchId.isBlank()) {
                    throw IllegalStateException("笔记卡片批次为空")
                }

                // noteJob is cleared first so that clearPending, called inside finishPick, does
                // not cancel the job that is delivering this result.
                noteJob = null
                finishPick(
                    listOf(
                        PickedAttachment(
                            id = "note:$batchId",
                            attributes = mapOf(
                                "selection_payload" to selectionPayload,
                                "send_payload" to info.data.toString(),
                                "preview_template" to info.templateName,
                                "preview_payload" to info.data.toString(),
                                "batch_id" to batchId,
                                "source" to "note"
                            )
                        )
                    )
                )
            } catch (error: CancellationException) {
                // Cancellation is rethrown so that it is not reported as a preparation failure.
                throw error
            } catch (error: Exception) {
                // 请求已被替换时不再提示，也不交付结果。
                if (continuation !== currentContinuation) return@launch
                dotsLogger.e(PICKER_TAG, "笔记卡片准备失败", error)
                XHSToast.show(
                    activity.getString(R.string.rebeka_map_note_prepare_failed)
                )
                noteJob = null
                finishPick(null)
            }
        }
    }

    private fun finishPick(attachments: List<PickedAttachment>?) {
        // The continuation is read before clearPending nulls it. pendingEntry is always freed
        // here, even when nothing is left to resume.
        val currentContinuation = continuation
        // 结果交付后立即清空状态，后续到达的平台回调会被 ownerId 与
        // continuation 的组合条件拒绝。
        pendingEntry = null
        clearPending()
        if (currentContinuation?.isActive == true) {
            currentContinuation.resume(attachments)
        }
    }

    private fun clearPending() {
        // 笔记任务存在时页面已回调，入口可一并释放；否则入口保留到页面回调到达。
        noteJob?.let {
            it.cancel()
            pendingEntry = null
        }
        noteJob = null
        // A null ownerId is the signal the permission callbacks check to detect a request that is
        // already gone.
        ownerId = null
        request = null
        continuation = null
    }

    /**
     * release cancels the pending continuation instead of resuming it with null. Its
     * invokeOnCancellation handler then finds continuation already null and does nothing.
     */
    fun release() {
        if (released) return
        released = true
        val pendingContinuation = continuation
        clearPending()
        pendingContinuation?.cancel()
        // Launchers registered without a lifecycle owner are only removed by this call.
        launchers.forEach { it.unregister() }
        launchers.clear()
    }

    /**
     * The id equals the URI, so deduplication by id is deduplication by URI.
     */
    private fun createAttachment(uri: String, source: String): PickedAttachment {
        return PickedAttachment(
            id = uri,
            attributes = mapOf(
                "uri" to uri,
                "source" to source
            )
        )
    }

    private fun getSelectedUris(): List<String> {
        // Attachments without a "uri" attribute, such as note cards, are left out.
        return request?.selected.orEmpty().mapNotNull { attachment ->
            attachment.attributes["uri"]
        }
    }

    private fun getRequiredPermissions(): Array<String> {
        // The media-read permission depends on the Android version: READ_EXTERNAL_STORAGE before
        // TIRAMISU, READ_MEDIA_IMAGES from TIRAMISU, and READ_MEDIA_IMAGES plus
        // READ_MEDIA_VISUAL_USER_SELECTED from UPSIDE_DOWN_CAKE.
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ->
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                )

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES)

            else -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    private fun <I, O> registerLauncher(
        name: String,
        contract: ActivityResultContract<I, O>,
        callback: (O) -> Unit
    ): ActivityResultLauncher<I> {
        // The key combines the config session id and the launcher name. If one registration
        // throws, every launcher registered so far is unregistered and the error propagates, so
        // construction fails without leaving registrations behind. For example, a failure on
        // "camera" unregisters "album_permission" and "album".
        return try {
            activity.activityResultRegistry.register(
                "dots_input_bar:${config.sessionId}:$name",
                contract
            ) { result ->
                callback(result)
            }.also { launchers.add(it) }
        } catch (error: Throwable) {
            launchers.forEach { it.unregister() }
            launchers.clear()
            throw error
        }
    }
}
