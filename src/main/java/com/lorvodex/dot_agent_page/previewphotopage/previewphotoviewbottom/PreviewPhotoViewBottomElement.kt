/*
 * Drives the bottom bar of a photo preview, which hosts a link card child element and a download
 * button that both follow the view model's state. In onCreate the parent model is mapped into the
 * card's model, and the card's events and this element's photo URL events are forwarded to the
 * view model. onViewCreated then collects state twice: once for bar visibility, one-time exposure
 * tracking and the download button, and once for swapping the download icon with a spinner. A
 * download can start from a button click or from photoUrlFlow, and both pass the current username
 * as watermark text.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom.previewphotolinkcard.PreviewPhotoLinkCardElement
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom.previewphotolinkcard.PreviewPhotoLinkCardEvent
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom.previewphotolinkcard.PreviewPhotoLinkCardModel
import com.lorvodex.systembar.SystemBarsManager
import com.lorvodex.utils.ext.subscribeWithCrash
import com.lorvodex.utils.ext.throttleClicks
import com.lorvodex.widgets.toast.XHSToast
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

open class PreviewPhotoViewBottomElement : IFindViewByIdElement<
        PreviewPhotoViewBottomModel,
        PreviewPhotoViewBottomEvent,
        PreviewPhotoViewBottomViewModel,
        >() {

    val linkCardElement = PreviewPhotoLinkCardElement()

    override fun onCreate() {
        super.onCreate()

        // On Success the card always gets the parent's current photo URL and index, even over its
        // own values; a null parent value gives a default card model with an empty URL and index
        // 0, while Error passes through unchanged.
        addChild(linkCardElement) { upModel ->
            upModel.map { parentData ->
                when (parentData) {
                    is DataState.Error -> parentData
                    is DataState.Success -> DataState.Success(
                        (parentData.value?.linkCardModel ?: PreviewPhotoLinkCardModel()).copy(
                            currentPhotoUrl = parentData.value?.currentPhotoUrl.orEmpty(),
                            currentPhotoIndex = parentData.value?.currentPhotoIndex ?: 0,
                        )
                    )

                    DataState.Loading -> DataState.Loading
                    DataState.NotStarted -> DataState.NotStarted
                }
            }
        }

        // 链接卡片事件交给 ViewModel 处理
        (linkCardElement.event as PreviewPhotoLinkCardEvent).linkCardEvents.onEach {
            // Card clicks are handled by this element's view model, not by the card itself.
            viewModel.emitLinkCardClick(it)
        }.launchIn(getCoroutineScope())

        // PreviewPhotoViewBottomEvent -> 下载当前图片
        event.photoUrlFlow.onEach { photoUrl ->
            val uiModel = viewModel.state.value
            // The username is read from the latest state when each URL arrives, so a null state
            // sends a null watermark.
            viewModel.downloadCurrentPhoto(photoUrl, uiModel?.currentUsername)
        }.launchIn(getCoroutineScope())
    }

    override fun viewModelClass(): KClass<PreviewPhotoViewBottomViewModel> {
        return PreviewPhotoViewBottomViewModel::class
    }

    override fun getParentViewId(): Int {
        return R.id.fl_view_bottom_root
    }

    override fun onViewCreated(view: View) {
        // The card builds its view inside this root, and a root that is not a ViewGroup is passed
        // as null.
        linkCardElement.view(view.context, view as? ViewGroup)

        val rootView = view
        val downloadBtn = view.findViewById<FrameLayout>(R.id.fl_download_btn)
        val downloadIcon = view.findViewById<ImageView>(R.id.iv_download_icon)
        val downloadLoading = view.findViewById<ProgressBar>(R.id.pb_download_loading)

        // The flag is local to this onViewCreated call, so exposure is tracked once per created
        // view, on the first visible state, even if visibility toggles later.
        var isExposed = false
        viewModel.state.filterNotNull().onEach { model ->
            rootView.visibility = if (model.isVisible) View.VISIBLE else View.GONE
            if (model.isVisible && !isExposed) {
                isExposed = true
                viewModel.trackBubbleExposure()
            }

            if (model.isShowDownloadIcon) {
                downloadBtn.visibility = View.VISIBLE
            } else {
                downloadBtn.visibility = View.GONE
            }
        }.launchIn(getCoroutineScope())

        // 添加WindowInsets支持
        SystemBarsManager.attachInsetsListener(view, false, true)

        // 下载按钮点击事件
        downloadBtn.throttleClicks().subscribeWithCrash(getAutoDispose()) {
            // Taps are ignored before any state exists or while a download is running, so repeated
            // taps cannot start parallel downloads.
            val uiModel = viewModel.state.value ?: return@subscribeWithCrash
            if (uiModel.isDownloading) {
                return@subscribeWithCrash
            }

            // Below Android 10 (Q), saving needs WRITE_EXTERNAL_STORAGE; without it a toast shows
            // and nothing is downloaded, while Q and later skip the check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(view.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ) {
                XHSToast.i(view.context.getString(R.string.preview_photo_download_no_permission))
                return@subscribeWithCrash
            }

            // The click is reported before the download starts, using the URL and username
            // captured at tap time.
            viewModel.emitDownloadClick()
            viewModel.downloadCurrentPhoto(
                currentUrl = uiModel.currentPhotoUrl,
                watermarkText = uiModel.currentUsername,
            )
        }

        // 下载动画状态同步
        viewModel.state.filterNotNull().onEach { model ->
            if (model.isDownloading) {
                downloadIcon.visibility = View.GONE
                downloadLoading.visibility = View.VISIBLE
            } else {
                downloadIcon.visibility = View.VISIBLE
                downloadLoading.visibility = View.GONE
            }
        }.launchIn(getCoroutineScope())
    }
}
