/*
 * Runs the share panel for a fixed set of selected messages. It shows a bottom sheet with four
 * channels and starts rendering the messages into a JPEG in the background as soon as the panel
 * opens. A click waits for that render, uploads the file for a file id, asks the caller's provider
 * for share info, then shares to WeChat, copies a link, or builds a long image with a QR footer
 * and opens a preview. The uploaded image and the share info are cached, so later clicks in the
 * same panel session skip stages that already succeeded. Closing the panel cancels all work and
 * clears those caches through cancelFlow, and destroy tears down the coroutine scope for good.
 */
package com.lorvodex.dot_agent_page.share

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.ClipboardUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.ShareUrlBean
import com.qualenex.diandian.dialog.LongImageLoadingDialog
import com.qualenex.diandian.dialog.LongImagePreviewDialog
import com.qualenex.diandian.nordador.copyfromxhs.OnShareCallback
import com.qualenex.diandian.utils.ThemeManager
import com.qualenex.diandian.view.ContentShareBottomView
import com.qualenex.diandian.viewmodel.ShareViewModel
import com.lorvodex.base.terpsi.DIScope
import com.lorvodex.dot_agent_page.network.DotsMessageShareInfo
import com.lorvodex.dot_agent_page.share.long_image.DotsShareLongImageGenerator
import com.lorvodex.dots.apm.DotsLongImageAPMParams
import com.lorvodex.dots.apm.DotsLongImageAPMTracker
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.uploader.api.RobusterClient
import com.lorvodex.uploader.api.Uploadable
import com.lorvodex.uploader.api.UploaderResult
import com.lorvodex.uploader.api.UploaderResultListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

/**
 * 分享管理器
 * 负责分享面板展示、生图并弹出预览、复制链接等流程
 */
class DotsMessageShareManager(
    internal val activity: Activity,
    selectedMessages: List<DotsMessage>,
    hostDiScope: DIScope,
    private val shareViewModel: ShareViewModel,
    private val source: Int,
    private val pairIds: String,
    internal val performanceTrace: DotsSharePerformanceTrace,
    private val dotsSessionId: String,
) {

    /**
     * Non-null while a panel exists; the dismiss listener and destroy clear it. Its isShowing
     * state decides both whether a new panel may open and whether clicks are accepted.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Kept between show calls so only one loading dialog is ever up; every dismiss sets it back to
     * null.
     */
    private var loadingDialog: LongImageLoadingDialog? = null

    /**
     * Used for both renders, the plain one and the one with a footer, and its offscreen views are
     * released on every failure and cancel path.
     */
    private val longImageGenerator = DotsShareLongImageGenerator(activity, hostDiScope, performanceTrace)
    /**
     * Created lazily, so it is built only when the first upload runs.
     */
    internal val imageRobusterClient by lazy { RobusterClient(15, "image") }

    /**
     * The supervisor job keeps one failing render or click job from cancelling the others.
     * Main.immediate runs the coroutines on the main thread, where the dialogs and the mutable
     * fields below are used.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * The render started when the panel opens; a click awaits it instead of rendering again. It is
     * set to null after cancellation, or after a null result, so the next click renders anew.
     */
    private var imageDeferred: Deferred<DotsGeneratedShareImage?>? = null
    /**
     * Non-null while a click is being handled; handleShareClick ignores new clicks while this job
     * is active.
     */
    private var shareJob: Job? = null
    /**
     * The tracker of the latest render, kept so that upload failures report to the same tracker.
     */
    private var apmTracker: DotsLongImageAPMTracker? = null

    //生成的长图路径
    private var generatedImagePath: String? = null

    /**
     * Result of a successful upload; once set, later clicks skip rendering and uploading. Only
     * cancelFlow clears it.
     */
    private var preparedImage: DotsPreparedShareImage? = null
    /**
     * First provider result with a non-blank url; reused by later clicks until cancelFlow clears
     * it.
     */
    private var shareInfo: DotsMessageShareInfo? = null

    /**
     * Fixed when the manager is built; every render, count and id list below uses this list.
     */
    private val messages = selectedMessages

    /**
     * Builds and shows the panel, reports channel and panel exposure to the callback and the
     * tracker, then starts the image render. The callback gets onShareComplete whenever the panel
     * is dismissed, except when destroy closes it.
     */
    fun showSharePanel(
        shareInfoProvider: suspend (DotsPreparedShareImage) -> DotsMessageShareInfo?,
        shareCallback: OnShareCallback
    ) {
        // Calling again while the sheet is visible does nothing, so exposure events and the render
        // are not repeated.
        if (bottomSheetDialog?.isShowing == true) return
        val buildSegment = performanceTrace.start("panel_build")
        // Set just before dialog.show(), and read later by the show listener, so the on-show
        // segment is measured from the show call.
        var panelShowStartedAtMs: Long? = null
        // lateinit lets the close-button lambda refer to the dialog that is created after the
        // view.
        lateinit var dialog: BottomSheetDialog
        val view = ContentShareBottomView(activity).apply {
            setButtonVisibilities(false, true, true, false, true, true)
            setCloseVisible(true) { dialog.dismiss() }
            // Only these four types start a flow; any other type is ignored here and again in
            // handleShareClick.
            setOnShareClickListener { type ->
                when (type) {
                    ContentShareBottomView.ShareType.WECHAT,
                    ContentShareBottomView.ShareType.WECHAT_MOMENTS,
                    ContentShareBottomView.ShareType.GENERATE_LINK,
                    ContentShareBottomView.ShareType.GENERATE_IMAGE ->
                        handleShareClick(type, shareInfoProvider, shareCallback)
                    else -> Unit
                }
            }
        }

        dialog = BottomSheetDialog(activity).apply {
            setContentView(view)
            configureDialogWindow(this)
            // The inset is applied once when the dialog shows and again after the next frame
            // through post. ViewCompat.getRootWindowInsets gives null before the decor view is
            // attached, and in that case applyNavigationBarInset returns without changes.
            setOnShowListener {
                performanceTrace.finish("panel_on_show", panelShowStartedAtMs)
                val bottomSheet =
                    findViewById<View>(com.dalvario.R.id.design_bottom_sheet)
                // If the sheet view is not found, the background stays as it is.
                bottomSheet?.setBackgroundResource(R.drawable.bg_dots_share_bottom_sheet)
                window?.let {
                    configureWindow(it)
                    applyNavigationBarInset(this, it, view)
                    ViewCompat.requestApplyInsets(view)
                }
                window?.decorView?.post {
                    window?.let { applyNavigationBarInset(this, it, view) }
                    ViewCompat.requestApplyInsets(view)
                }
            }
            // Runs on every dismiss path: close button, swipe, or a channel that finished. It
            // clears the panel reference, cancels running work and cached results, then ends the
            // share session on the callback.
            setOnDismissListener {
                bottomSheetDialog = null
                cancelFlow("panel_dismiss")
                shareCallback.onShareComplete()
            }
        }
        bottomSheetDialog = dialog
        performanceTrace.finish("panel_build_end", buildSegment)
        // Channel exposure is reported once per panel build, before the panel shows.
        shareCallback.onChannelShown("wechat")
        shareCallback.onChannelShown("wechat_moments")
        shareCallback.onChannelShown("copy_link")
        shareCallback.onChannelShown("generate_image")
        panelShowStartedAtMs = performanceTrace.start("panel_show")
        dialog.show()
        performanceTrace.finish("panel_show_return", panelShowStartedAtMs)
        shareCallback.onPanelShown()
        // 埋点:面板曝光
        UBATrackerUtils.sharePanelExpose("share_btn", "chat_page", "", pairIds, false, "")
        // Every icon impression carries the count of selected messages and pairIds as the message
        // id.
        val allMsgCount = messages.size
        // 批量上报grid
        listOf(
            "wechat_friend",
            "wechat_moments",
            "create_long_img",
            "copy_link",
        ).forEach { grid ->
            UBATrackerUtils.sharePanelIconImpression(
                grid,
                "share_btn",
                "chat_page",
                null,
                allMsgCount,
                messageId = pairIds
            )
        }
        // The render starts now, so it overlaps the user's choice of channel; handleShareClick
        // awaits the result.
        startImagePreparation()
    }

    /**
     * Returns the existing deferred unless it was cancelled, so repeated calls share one render.
     * Example: opening the panel starts render A, and a click gets A back. After the panel closes,
     * A is cancelled and set to null, so the next panel starts render B.
     */
    private fun startImagePreparation(): Deferred<DotsGeneratedShareImage?> {
        val existing = imageDeferred
        if (existing != null && !existing.isCancelled) {
            return existing
        }
        return scope.async {
            generateShareImage()
        }.also {
            imageDeferred = it
        }
    }

    /**
     * Renders the messages, picks a JPEG quality, writes the image to a share file and returns its
     * path with the current theme. It returns null for an empty list, a failed render, an
     * IOException or an IllegalStateException. Cancellation cleans up and is rethrown. Other
     * exceptions escape from async and surface where handleShareClick awaits.
     */
    private suspend fun generateShareImage(): DotsGeneratedShareImage? {
        val generateSegment = performanceTrace.start("image_prepare", "messageCount=${messages.size}")
        // A new tracker for each render, stored so uploadShareImage reports to the same one.
        val tracker = DotsLongImageAPMTracker(DotsLongImageAPMParams(source, pairIds))
        apmTracker = tracker
        tracker.markStart()
        // With no messages, no render runs; a code goes to the tracker and null is returned, which
        // handleShareClick reports as image_generate_failed.
        if (messages.isEmpty()) {
            tracker.trackSuccess(2002)
            performanceTrace.finish("image_prepare_end", generateSegment, outcome = "fail", details = "reason=empty_messages")
            return null
        }

        return try {
            // Read before rendering; it goes with the image into the upload result and so reaches
            // the share info provider.
            val theme = if (ThemeManager.isDarkMode(activity)) "dark" else "light"

            val renderSegment = performanceTrace.start("long_image_render")
            val renderBitmap = longImageGenerator.generateShareImageForH5(messages)
            if (renderBitmap == null) {
                // Offscreen views are released on this early return, as in each catch branch
                // below.
                longImageGenerator.clearOffscreenViews()
                performanceTrace.finish("long_image_render_end", renderSegment, outcome = "fail")
                tracker.trackSuccess(2004)
                performanceTrace.finish("image_prepare_end", generateSegment, outcome = "fail", details = "reason=combine_failed")
                return null
            }
            performanceTrace.finish(
                "long_image_render_end",
                renderSegment,
                details = "bitmapSize=${renderBitmap.width}x${renderBitmap.height}"
            )
            // 埋点：上报图片合成成功
            tracker.trackFinished(messages.size, "${renderBitmap.width}x${renderBitmap.height}")

            try {
                // 保存到本地
                val saveSegment = performanceTrace.start("image_save")
                val fileName = "dots_share_h5_${System.currentTimeMillis()}.jpg"
                // The path is recorded before the write, so if the IO block throws or is
                // cancelled, the catch branches can delete a partly written file through
                // deleteGeneratedImage.
                generatedImagePath = DotsShareFileUtils.getShareFile(activity, fileName).absolutePath
                val imagePath = withContext(Dispatchers.IO) {
                    // Trial compressions in memory choose the quality, then the same fileName is
                    // passed again for the real write.
                    val quality = compressBitmapToLimit(renderBitmap)
                    val file = DotsShareFileUtils.getShareFile(activity, fileName)
                    file.outputStream().use { renderBitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
                    file.absolutePath
                }
                generatedImagePath = imagePath
                performanceTrace.finish("image_save_end", saveSegment)
                // A cancel that arrives during the save is caught here and handled by the
                // CancellationException branch, which deletes the file just written.
                coroutineContext.ensureActive()

                performanceTrace.finish("image_prepare_end", generateSegment)
                dotsLogger.d(TAG, "generateShareImage success, imagePath=$imagePath, theme=$theme")
                DotsGeneratedShareImage(
                    imagePath = imagePath,
                    theme = theme
                )
            } finally {
                // 回收临时Bitmap
                if (!renderBitmap.isRecycled) {
                    // Recycled on success and on failure alike; only the saved JPEG is kept.
                    renderBitmap.recycle()
                }
            }
        } catch (e: CancellationException) {
            // Cleanup runs, then the exception is rethrown so the deferred ends as cancelled;
            // startImagePreparation then starts a new render instead of reusing it.
            longImageGenerator.clearOffscreenViews()
            deleteGeneratedImage()
            performanceTrace.finish("image_prepare_end", generateSegment, outcome = "cancel")
            throw e
        } catch (e: IOException) {
            // A failed write clears views and the partial file, and reports the same tracker code
            // as an IllegalStateException does.
            longImageGenerator.clearOffscreenViews()
            deleteGeneratedImage()
            performanceTrace.finish("image_prepare_exception", outcome = "fail", details = "errorType=${e.javaClass.simpleName}")
            performanceTrace.finish("image_prepare_end", generateSegment, outcome = "fail", details = "errorType=${e.javaClass.simpleName}")
            tracker.trackSuccess(2005)
            dotsLogger.e(TAG, "generateShareImage save image failed", e)
            null
        } catch (e: IllegalStateException) {
            longImageGenerator.clearOffscreenViews()
            deleteGeneratedImage()
            performanceTrace.finish("image_prepare_exception", outcome = "fail", details = "errorType=${e.javaClass.simpleName}")
            performanceTrace.finish("image_prepare_end", generateSegment, outcome = "fail", details = "errorType=${e.javaClass.simpleName}")
            tracker.trackSuccess(2005)
            dotsLogger.e(TAG, "generateShareImage failed", e)
            null
        }
    }

    /**
     * Uploads the saved JPEG and wraps the file id with the theme. A blank id and a timeout both
     * become DotsShareUploadException, which turns into null and a tracker code. Cancellation is
     * rethrown.
     */
    private suspend fun uploadShareImage(image: DotsGeneratedShareImage): DotsPreparedShareImage? {
        val uploadSegment = performanceTrace.start("image_upload")
        return try {
            val fileId = uploadImage(image.imagePath)
            coroutineContext.ensureActive()
            // awaitImageUpload resumes with an empty string when the uploader reports failure, so
            // a blank id means the upload failed.
            if (fileId.isBlank()) {
                throw DotsShareUploadException("fileId is blank")
            }
            performanceTrace.finish("image_upload_end", uploadSegment)
            dotsLogger.d(TAG, "uploadShareImage success, fileId=$fileId, theme=${image.theme}")
            DotsPreparedShareImage(
                fileId = fileId,
                theme = image.theme,
            )
        } catch (e: CancellationException) {
            performanceTrace.finish("image_upload_end", uploadSegment, outcome = "cancel")
            throw e
        } catch (e: DotsShareUploadException) {
            performanceTrace.finish("image_upload_end", uploadSegment, outcome = "fail", details = "errorType=${e.javaClass.simpleName}")
            apmTracker?.trackSuccess(2005)
            dotsLogger.e(TAG, "uploadShareImage failed", e)
            null
        }
    }

    /**
     * Upload is capped at 15000 ms. TimeoutCancellationException is a subtype of
     * CancellationException, so it is turned into DotsShareUploadException to keep
     * uploadShareImage from treating a timeout as a cancel of the click job.
     */
    private suspend fun uploadImage(path: String): String {
        return try {
            withTimeout(15000L) {
                awaitImageUpload(path)
            }
        } catch (e: TimeoutCancellationException) {
            performanceTrace.finish("image_upload_timeout", outcome = "timeout", details = "timeoutMs=15000")
            throw DotsShareUploadException("image upload timeout", e)
        }
    }

    /**
     * Handles one channel click: maps the type to names and a position, reports the click, then
     * runs the staged flow in a coroutine owned by shareJob.
     */
    private fun handleShareClick(
        type: ContentShareBottomView.ShareType,
        shareInfoProvider: suspend (DotsPreparedShareImage) -> DotsMessageShareInfo?,
        callback: OnShareCallback
    ) {
        // Clicks are ignored after the panel closes and while another click job is active, so only
        // one flow runs at a time.
        if (bottomSheetDialog?.isShowing != true || shareJob?.isActive == true) return
        val channel = when (type) {
            ContentShareBottomView.ShareType.WECHAT -> "wechat"
            ContentShareBottomView.ShareType.WECHAT_MOMENTS -> "wechat_moments"
            ContentShareBottomView.ShareType.GENERATE_LINK -> "copy_link"
            ContentShareBottomView.ShareType.GENERATE_IMAGE -> "generate_image"
            else -> return
        }
        // The position is the failure code sent to the callback as a string. For example, a failed
        // copy-link flow calls onShareFailed("3").
        val position = when (type) {
            ContentShareBottomView.ShareType.WECHAT -> 1
            ContentShareBottomView.ShareType.WECHAT_MOMENTS -> 2
            ContentShareBottomView.ShareType.GENERATE_LINK -> 3
            ContentShareBottomView.ShareType.GENERATE_IMAGE -> 4
            else -> return
        }
        callback.onShareLinkReady(channel)

        // Tracking uses its own names: WECHAT becomes wechat_friend and GENERATE_IMAGE becomes
        // create_long_img.
        val shareChannel = when (type) {
            ContentShareBottomView.ShareType.WECHAT -> "wechat_friend"
            ContentShareBottomView.ShareType.WECHAT_MOMENTS -> "wechat_moments"
            ContentShareBottomView.ShareType.GENERATE_LINK -> "copy_link"
            ContentShareBottomView.ShareType.GENERATE_IMAGE -> "create_long_img"
            else -> ""
        }
        UBATrackerUtils.sharePanelClick(
            shareChannel,
            "share_btn",
            "chat_page",
            null,
            messages.size,
            messageId = pairIds
        )
        // The stages run in order: image (cached or awaited), upload, share info, then the channel
        // action. After an upload failure the finished render stays in imageDeferred and its file
        // is not deleted, so the next click retries only the upload.
        shareJob = scope.launch {
            try {
                showLoadingDialog()
                val prepared = preparedImage ?: run {
                    val deferred = startImagePreparation()
                    val generated = deferred.await()
                    // ensureActive after each suspension stops the flow before the next stage if
                    // the panel was dismissed meanwhile.
                    ensureActive()
                    if (generated == null) {
                        // Cleared only if it is still the same deferred, so a newer render is not
                        // dropped. Clearing makes the next click render again instead of awaiting
                        // the same null.
                        if (imageDeferred === deferred) {
                            imageDeferred = null
                        }
                        reportShareFailure(position, callback, "image_generate_failed")
                        return@launch
                    }
                    val uploaded = uploadShareImage(generated)
                    ensureActive()
                    if (uploaded == null) {
                        reportShareFailure(position, callback, "image_upload_failed")
                        return@launch
                    }
                    preparedImage = uploaded
                    // The local JPEG is no longer needed once the server has the file.
                    deleteGeneratedImage()
                    uploaded
                }

                val info = shareInfo ?: run {
                    val created = shareInfoProvider(prepared)
                    ensureActive()
                    // A null result or a blank url counts as failure and is not cached, so the
                    // next click calls the provider again.
                    if (created == null || created.url.isBlank()) {
                        reportShareFailure(position, callback, "create_v2_failed")
                        return@launch
                    }
                    shareInfo = created
                    created
                }

                when (type) {
                    ContentShareBottomView.ShareType.WECHAT -> {
                        // For the three direct channels, the loading dialog and shareJob are
                        // cleared before the action. The action dismisses the panel, the dismiss
                        // listener calls cancelFlow, and with shareJob already null this coroutine
                        // is not cancelled partway through the action.
                        dismissLoadingDialog()
                        shareJob = null
                        shareToWechat(info, callback, false)
                    }
                    ContentShareBottomView.ShareType.WECHAT_MOMENTS -> {
                        dismissLoadingDialog()
                        shareJob = null
                        shareToWechat(info, callback, true)
                    }
                    ContentShareBottomView.ShareType.GENERATE_LINK -> {
                        dismissLoadingDialog()
                        shareJob = null
                        copyShareLink(info, callback)
                    }
                    ContentShareBottomView.ShareType.GENERATE_IMAGE -> {
                        // The long-image path keeps the loading dialog up through the QR code,
                        // render and save, and clears it itself before the preview.
                        generateLongImageAndPreview(info, callback)
                    }
                    else -> Unit
                }
            } catch (e: CancellationException) {
                // Rethrown so that a cancel caused by a dismiss is not reported as a share
                // failure.
                throw e
            } catch (e: Exception) {
                dotsLogger.e(TAG, "handleShareItemClick failed", e)
                reportShareFailure(position, callback, "share_action_exception_${e.javaClass.simpleName}")
            } finally {
                // Runs on every exit, cancellation included; dismissLoadingDialog does nothing if
                // the dialog is already gone.
                shareJob = null
                dismissLoadingDialog()
            }
        }
    }

    /**
     * The shared failure path: traces the reason, logs it, shows a generic toast and passes the
     * position to the callback as a string.
     */
    private fun reportShareFailure(type: Int, callback: OnShareCallback, reason: String) {
        performanceTrace.finish("flow_failed", outcome = "fail", details = "reason=$reason")
        dotsLogger.w(TAG, "handleShareItemClick failed: reason=$reason")
        CommonToast.showToast(activity.getString(R.string.dots_share_wrong))
        callback.onShareFailed(type.toString())
    }

    private fun showLoadingDialog() {
        val dialog = loadingDialog ?: LongImageLoadingDialog(activity)
        if (dialog.isShowing) return
        dialog.show()
        loadingDialog = dialog
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Resets all per-session state: cancels the render and the click job, drops the cached upload
     * and share info, hides loading, releases offscreen views and deletes the local render. The
     * cancel is traced only if a render or click was still active, so closing an idle panel
     * records nothing.
     */
    private fun cancelFlow(reason: String) {
        val shouldTrace = imageDeferred?.isActive == true || shareJob?.isActive == true
        imageDeferred?.cancel()
        imageDeferred = null
        shareJob?.cancel()
        shareJob = null
        preparedImage = null
        shareInfo = null
        dismissLoadingDialog()
        longImageGenerator.clearOffscreenViews()
        deleteGeneratedImage()
        if (shouldTrace) {
            performanceTrace.finish("flow_cancelled", outcome = "cancel", details = "reason=$reason")
        }
    }

    private fun configureDialogWindow(dialog: BottomSheetDialog) {
        dialog.window?.let { window ->
            configureWindow(window)
        }
    }

    /**
     * Lets the dialog draw behind the system bars, colors the navigation bar with the panel color
     * and makes the status bar transparent. From API 26 the light-navigation-bar flag is set in
     * light mode and cleared in dark mode.
     */
    private fun configureWindow(window: Window) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.navigationBarColor = ContextCompat.getColor(activity, R.color.dots_share_panel)
        window.statusBarColor = Color.TRANSPARENT
        val isDarkMode = ThemeManager.isDarkMode(activity)
        var flags =
            window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        flags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isDarkMode) {
                    // AND with the inverted flag clears only that bit and leaves the others as
                    // they were.
                    flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                } else {
                    flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
            } else {
                flags
            }
        window.decorView.systemUiVisibility = flags

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the system contrast scrim is turned off so the navigation bar shows the
            // panel color.
            window.isNavigationBarContrastEnforced = false
        }
    }

    /**
     * Moves the bottom inset from the framework containers to the share view. When the navigation
     * bar inset is positive, the container and coordinator stop fitting system windows, the
     * container's bottom padding is set to zero, and the view pads itself by the inset. An inset
     * of zero leaves everything as it is.
     */
    private fun applyNavigationBarInset(dialog: BottomSheetDialog, window: Window, view: ContentShareBottomView) {
        val navInset =
            ViewCompat.getRootWindowInsets(window.decorView)
                ?.getInsets(WindowInsetsCompat.Type.navigationBars())
                ?.bottom ?: 0
        if (navInset <= 0) return
        val container = window.decorView.findViewById<View>(com.dalvario.R.id.container)
        container?.apply {
            fitsSystemWindows = false
            if (paddingBottom != 0) {
                setPadding(paddingLeft, paddingTop, paddingRight, 0)
            }
        }
        window.decorView.findViewById<View>(com.dalvario.R.id.coordinator)?.fitsSystemWindows = false
        view.applyBottomInset(navInset)
    }

    private fun shareToWechat(info: DotsMessageShareInfo, callback: OnShareCallback, moments: Boolean) {
        // 1 and 2 match the click positions used for these channels.
        val type = if (moments) 2 else 1
        val shareBean = info.toShareUrlBean()
        if (moments) {
            shareViewModel.shareWechatMoment(activity, shareBean)
        } else {
            shareViewModel.shareWechat(activity, shareBean)
        }
        callback.onShareStatusChanged(type)
        // Dismissing ends the session through the dismiss listener.
        bottomSheetDialog?.dismiss()
    }

    private fun copyShareLink(info: DotsMessageShareInfo, callback: OnShareCallback) {
        val shareUrl = info.url
        // Failure here reports code 3, the copy-link position, to the callback.
        if (shareUrl.isBlank()) {
            CommonToast.showToast(activity.getString(R.string.dots_share_wrong))
            callback.onShareFailed("3")

            return
        }
        val clipText = activity.getString(R.string.dots_share_copy_link_content, shareUrl)
        // Only a successful copy reports status 3 and closes the panel; a failed copy leaves the
        // panel open for another try.
        val isSuccess = ClipboardUtils.copy(activity, null, clipText)
        if (!isSuccess) {
            CommonToast.showToast(activity.getString(R.string.dots_share_wrong))
            callback.onShareFailed("3")
        } else {
            CommonToast.showToast(activity.getString(R.string.table_copy_success_toast_text))
            callback.onShareStatusChanged(3)
            bottomSheetDialog?.dismiss()
        }
    }

    /**
     * Encodes the share url as a QR code, renders the messages with a QR and slogan footer, saves
     * a JPEG and opens a preview. Each failure reports position 4 and returns, and the finally
     * block in handleShareClick then hides the loading dialog.
     */
    private suspend fun generateLongImageAndPreview(info: DotsMessageShareInfo, callback: OnShareCallback) {
        val shareUrl = info.url
        if (shareUrl.isBlank()) {
            reportShareFailure(4, callback, "generate_image_url_blank")
            return
        }

        val qrBitmap = withContext(Dispatchers.Default) {
            try {
                // Asking for 0x0 gives the matrix at its natural size, one pixel per module; it is
                // then copied pixel by pixel as black or white.
                val matrix = QRCodeWriter().encode(shareUrl, BarcodeFormat.QR_CODE, 0, 0)
                Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888).apply {
                    for (x in 0 until matrix.width) {
                        for (y in 0 until matrix.height) {
                            setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
                        }
                    }
                }
            } catch (e: WriterException) {
                null
            }
        }
        if (qrBitmap == null) {
            reportShareFailure(4, callback, "qr_generate_failed")
            return
        }

        val sloganText = activity.getString(R.string.dots_share_long_image_slogan)
        val longImageBitmap = longImageGenerator.generateShareImageWithFooter(messages, qrBitmap, sloganText)
        if (longImageBitmap == null) {
            reportShareFailure(4, callback, "long_image_with_footer_failed")
            return
        }

        // This file is not recorded in generatedImagePath, so deleteGeneratedImage never removes
        // it; its path goes to the preview dialog.
        val savedPath = withContext(Dispatchers.IO) {
            try {
                val quality = compressBitmapToLimit(longImageBitmap)
                val file = DotsShareFileUtils.getShareFile(activity, "dots_share_long_image_${System.currentTimeMillis()}.jpg")
                file.outputStream().use { longImageBitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
                file.absolutePath
            } catch (e: IOException) {
                null
            }
        }
        // Width and height are read before recycling, because a recycled bitmap cannot be used;
        // they set the preview's first size.
        val bitmapWidth = longImageBitmap.width
        val bitmapHeight = longImageBitmap.height
        if (!longImageBitmap.isRecycled) {
            longImageBitmap.recycle()
        }
        if (savedPath.isNullOrBlank()) {
            reportShareFailure(4, callback, "long_image_save_failed")
            return
        }

        // Cleared before the preview opens, so the panel dismiss below does not cancel this
        // coroutine through cancelFlow.
        dismissLoadingDialog()
        shareJob = null

        // 显示图片预览对话框（置于分享任务清理完成后再显示）
        LongImagePreviewDialog(
            activity = activity,
            imagePath = savedPath,
            initialWidth = bitmapWidth,
            initialHeight = bitmapHeight,
            msgIdList = messages.map { it.id },
            dotsSessionId = dotsSessionId
        ).show()
        callback.onShareStatusChanged(4)
        bottomSheetDialog?.dismiss()
    }

    /**
     * Deletes only the render from generateShareImage. The path is kept if the delete fails so a
     * later call can try again. If the file does not exist, it returns early and the path stays
     * set.
     */
    private fun deleteGeneratedImage() {
        val imagePath = generatedImagePath ?: return
        val file = File(imagePath)
        if (!file.exists()) {
            return
        }
        val deleted = file.delete()
        if (deleted) {
            generatedImagePath = null
        } else {
            dotsLogger.w(TAG, "deleteGeneratedImage failed: imagePath=$imagePath")
        }
    }

    /**
     * The dismiss listener is removed first, so this dismiss does not send onShareComplete. The
     * scope is cancelled last, and after that any coroutine started in it is cancelled at once.
     */
    fun destroy() {
        bottomSheetDialog?.setOnDismissListener(null)
        bottomSheetDialog?.dismiss()
        bottomSheetDialog = null
        cancelFlow("manager_destroy")
        scope.cancel()
    }

    /**
     * Turns the uploader callback into a suspend call that resumes with the file id, or with an
     * empty string on failure. called marks that a callback has fired, so a later cancel does not
     * cancel a finished task. taskRef lets the cancel handler find the task id, which exists only
     * after the upload call returns.
     */
    private suspend fun awaitImageUpload(path: String): String = suspendCancellableCoroutine { cont ->
        val uploadable = Uploadable.Builder()
            .filePath(path)
            .build()
        val called = AtomicBoolean(false)
        val taskRef = AtomicReference<String?>(null)
        cont.invokeOnCancellation {
            val pendingTaskId = taskRef.get()
            if (!called.get() && !pendingTaskId.isNullOrBlank()) {
                imageRobusterClient.cancel(pendingTaskId)
            }
        }
        val taskId = imageRobusterClient.uploadFileAsyncWithRetry(uploadable, "dots_agent_image", object : UploaderResultListener {
            override fun onSuccess(result: UploaderResult) {
                called.set(true)
                // A blank result is rejected by uploadShareImage as an upload failure.
                cont.resume(result.fileId)
            }

            override fun onFailed(errCode: String, errMsg: String) {
                called.set(true)
                cont.resume("")
            }
        })
        taskRef.set(taskId)
        // If the cancel came before the id was stored, the handler saw null and could not cancel
        // the task, so it is cancelled here.
        if (!cont.isActive && !called.get() && !taskId.isNullOrBlank()) {
            imageRobusterClient.cancel(taskId)
        }
    }

    private fun DotsMessageShareInfo.toShareUrlBean(): ShareUrlBean =
        ShareUrlBean(
            url,
            title,
            description,
            nickname,
            summaryTitle,
            summaryContent,
            summaryImageUrl
        )

    /**
     * 压缩图片到符合要求的大小
     */
    internal suspend fun compressBitmapToLimit(bitmap: Bitmap): Int {
        // ensureActive is checked on each pass, so a cancelled job stops between trial
        // compressions.
        val context = coroutineContext
        // 初始质量
        var quality = 100
        ByteArrayOutputStream().use { outputStream ->
            // 压缩直到符合大小要求或质量过低
            while (quality >= 10) {
                context.ensureActive()
                // reset reuses the buffer, so size() measures only the current attempt.
                outputStream.reset()
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                if (outputStream.size() <= 33554432L) {
                    break
                }
                quality -= 5
            }
        }

        return quality.coerceIn(10, 100)
    }

    companion object {
        /**
         * Tag used for every log line this manager writes.
         */
        private const val TAG = "dian-DotsMessageShareManager"
    }
}
