/*
 * Builds a photo selection screen from five child elements: top bar, partial-permission tip, album
 * picker, photo grid and bottom bar. All five are inflated into one layout. Each child gets a
 * model made by combining the page's own state flow with flows from PhotoSelectPageViewModel,
 * which holds all selection, album and paging state. Child events become view-model calls,
 * tracking calls, or page events for the host. onCreate wires these mappings and collectors, and
 * onViewCreated keeps the album picker below the top bar as the bar's height changes.
 */
package com.lorvodex.dot_agent_page.photoselectpage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelStoreOwner
import com.qualenex.common.tracker.UBATrackerUtils
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.base.terpsi.tracker.initElementTrackerList
import com.lorvodex.dot_agent_page.photoselectpage.albumpicker.AlbumPickerElement
import com.lorvodex.dot_agent_page.photoselectpage.albumpicker.AlbumPickerModel
import com.lorvodex.dot_agent_page.photoselectpage.bottombar.BottomBarElement
import com.lorvodex.dot_agent_page.photoselectpage.bottombar.BottomBarModel
import com.lorvodex.dot_agent_page.photoselectpage.partialpermissiontip.PartialPermissionTipElement
import com.lorvodex.dot_agent_page.photoselectpage.partialpermissiontip.PartialPermissionTipModel
import com.lorvodex.dot_agent_page.photoselectpage.photogrid.PhotoGridElement
import com.lorvodex.dot_agent_page.photoselectpage.photogrid.PhotoGridModel
import com.lorvodex.dot_agent_page.photoselectpage.topbar.TopBarElement
import com.lorvodex.dot_agent_page.photoselectpage.topbar.TopBarModel
import com.lorvodex.utils.XYUtilsCenter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.reflect.KClass

/**
 * A host creates this page with a ViewModelStoreOwner and Context, which the two overrides below
 * hand back to the IViewPage base.
 */
class PhotoSelectPage(
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val context: Context
) : IViewPage<PhotoSelectModel, PhotoSelectEvent, PhotoSelectPageViewModel>() {
    override fun getContext(): Context = context
    override fun getViewModelStoreOwner(): ViewModelStoreOwner = viewModelStoreOwner

    /**
     * The five elements are created once per page, so createView and onCreate bind views and flows
     * on the same instances.
     */
    private val topBarElement = TopBarElement()
    private val partialPermissionTipElement = PartialPermissionTipElement()
    private val albumPickerElement = AlbumPickerElement()
    private val photoGridElement = PhotoGridElement()
    private val bottomBarElement = BottomBarElement()

    override fun viewModelClass(): KClass<PhotoSelectPageViewModel> = PhotoSelectPageViewModel::class

    /**
     * Inflates without attaching to root, then lets each element take its part of pageView, in
     * top-to-bottom screen order.
     */
    override fun createView(context: Context, root: ViewGroup?): View {
        val pageView = LayoutInflater.from(context)
            .inflate(com.qualenex.diandian.R.layout.photo_select_page, root, false) as ViewGroup

        topBarElement.view(context, pageView)
        partialPermissionTipElement.view(context, pageView)
        albumPickerElement.view(context, pageView)
        photoGridElement.view(context, pageView)
        bottomBarElement.view(context, pageView)

        return pageView
    }

    override fun onCreate() {
        // The element tracker list is set up on diScope before super.onCreate() runs, and that
        // order is kept here.
        diScope.initElementTrackerList()
        super.onCreate()

        // 子组件数据映射
        addChild(topBarElement) {
            // combine emits again whenever the page state, selected album or picker visibility
            // changes. With no album selected, the title falls back to a string resource. Loading,
            // Error and NotStarted pass through unchanged, as in every mapping below.
            combine(
                it,
                viewModel.selectedAlbum,
                viewModel.pickerVisible
            ) { state, selectedAlbum, isAlbumPickerVisible ->
                when (state) {
                    is DataState.Success<*> -> DataState.Success(
                        TopBarModel(
                            selectedAlbum?.displayName
                                ?: XYUtilsCenter.getApp()
                                    .getString(com.qualenex.diandian.R.string.message_recentProject_recentProjects),
                            isAlbumPickerVisible
                        )
                    )
                    is DataState.Loading -> DataState.Loading
                    is DataState.Error -> DataState.Error(state.throwable)
                    is DataState.NotStarted -> DataState.NotStarted
                }
            }
        }

        addChild(partialPermissionTipElement) {
            // The tip gets only a visibility flag; it is wrapped in Success only while the page
            // state itself is Success.
            combine(it, viewModel.showPartialPermissionTip) { state, isVisible ->
                when (state) {
                    is DataState.Success<*> -> DataState.Success(PartialPermissionTipModel(isVisible))
                    is DataState.Loading -> DataState.Loading
                    is DataState.Error -> DataState.Error(state.throwable)
                    is DataState.NotStarted -> DataState.NotStarted
                }
            }
        }

        addChild(albumPickerElement) {
            // The picker reads the same pickerVisible flow as the top bar, so the title's open
            // state and the picker's visibility come from one value.
            combine(
                it,
                viewModel.albums,
                viewModel.pickerVisible
            ) { state, albumItemModelList, isVisible ->
                when (state) {
                    is DataState.Success<*> -> DataState.Success(AlbumPickerModel(albumItemModelList, isVisible))
                    is DataState.Loading -> DataState.Loading
                    is DataState.Error -> DataState.Error(state.throwable)
                    is DataState.NotStarted -> DataState.NotStarted
                }
            }
        }

        addChild(photoGridElement) {
            // Five inputs feed the grid model. A change to any one of them, such as isLoading
            // turning true during paging, rebuilds the whole PhotoGridModel.
            combine(
                it,
                viewModel.photoItems,
                viewModel.hasMore,
                viewModel.isLoading,
                viewModel.isError
            ) { state, photoItemModelList, hasMore, isLoading, isError ->
                when (state) {
                    is DataState.Success<*> -> DataState.Success(
                        PhotoGridModel(photoItemModelList, hasMore, isLoading, isError)
                    )
                    is DataState.Loading -> DataState.Loading
                    is DataState.Error -> DataState.Error(state.throwable)
                    is DataState.NotStarted -> DataState.NotStarted
                }
            }
        }

        addChild(bottomBarElement) {
            // The bottom bar only receives a count. For example, three selected URIs give
            // BottomBarModel(3).
            combine(it, viewModel.selectedUris) { state, selectedPaths ->
                when (state) {
                    is DataState.Success<*> -> DataState.Success(BottomBarModel(selectedPaths.size))
                    is DataState.Loading -> DataState.Loading
                    is DataState.Error -> DataState.Error(state.throwable)
                    is DataState.NotStarted -> DataState.NotStarted
                }
            }
        }

        // 事件收集:关闭按钮 → 上抛 resetEvent
        topBarElement.event.closeClickFlow.onEach {
            // Tracks the close click first, then emits resetEvent so the host can handle closing.
            UBATrackerUtils.dotsAlbumCloseClick()
            event.resetEvent.emit(Unit)
        }.launchIn(getCoroutineScope())

        // 事件收集:最新照片点击
        topBarElement.event.titleClickFlow.onEach {
            UBATrackerUtils.dotsAlbumLatestClick()
            // A title click toggles the picker, so a second click closes what the first one
            // opened.
            viewModel.togglePicker()
        }.launchIn(getCoroutineScope())

        // 事件收集:相册选择
        albumPickerElement.event.albumFlow.onEach { photoAlbum ->
            viewModel.switchAlbum(photoAlbum)
            // Switches the album before closing the picker, so the grid's new source is already
            // requested when the picker hides.
            viewModel.closePicker()
        }.launchIn(getCoroutineScope())

        // 事件收集:遮罩层点击收起
        albumPickerElement.event.maskClickFlow.onEach {
            viewModel.closePicker()
        }.launchIn(getCoroutineScope())

        // 事件收集:照片选中
        photoGridElement.event.selectFlow.onEach { photo ->
            // 埋点:根据选中状态判断，选中时 action 为"未选中"（将取消选中），未选中时 action 为"选中"
            val currentlySelected = viewModel.photos.value.any { it.photoId == photo.photoId }
            // The lookup must run before togglePhotoSelection below; after the toggle it would
            // return the opposite state.
            val action = if (currentlySelected) "未选中" else "选中"
            UBATrackerUtils.dotsAlbumCheckClick(action)
            viewModel.togglePhotoSelection(photo)
        }.launchIn(getCoroutineScope())

        // 事件收集：照片点击进入预览页
        photoGridElement.event.unselectFlow.onEach { photo ->
            UBATrackerUtils.dotsAlbumPhotoClick()
            // This grid event does not change the selection; it only tracks the click and forwards
            // the photo to the host as photoClicked.
            event.photoClicked.emit(photo)
        }.launchIn(getCoroutineScope())

        // 事件收集:加载更多（网格的 refreshFlow 发出的是加载更多）
        photoGridElement.event.refreshFlow.onEach {
            // Each emission asks the view model for the next page; any paging limits are left to
            // loadMorePhotos.
            viewModel.loadMorePhotos()
        }.launchIn(getCoroutineScope())

        // 事件收集:重试
        photoGridElement.event.retryFlow.onEach {
            // Retry is delegated entirely to the view model, whose isError flow feeds back into
            // the grid model above.
            viewModel.retryLoadPhotos()
        }.launchIn(getCoroutineScope())

        // 事件收集:预览 → 上抛 photosSelected
        bottomBarElement.event.previewFlow.onEach {
            // With an empty selection nothing is tracked or emitted, so a preview tap with no
            // photos does nothing.
            val selected = viewModel.photos.value
            if (selected.isNotEmpty()) {
                UBATrackerUtils.dotsAlbumPreviewClick()
                event.photosConfirmed.emit(selected)
            }
        }.launchIn(getCoroutineScope())

        // 事件收集:确认 → 上抛 selectedPaths
        bottomBarElement.event.confirmFlow.onEach {
            // The emptiness guard and the tracked count both use selectedUris, while the payload
            // emitted to the host is the photos list.
            val selectedPaths = viewModel.selectedUris.value
            if (selectedPaths.isNotEmpty()) {
                UBATrackerUtils.dotsAlbumConfirmClick(selectedPaths.size)
                event.selectedPaths.emit(viewModel.photos.value)
            }
        }.launchIn(getCoroutineScope())

        // 事件收集:选择更多照片（点击部分权限提示的「选择更多照片」按钮）
        // 上抛 scrollToTopEvent
        partialPermissionTipElement.event.selectMoreFlow.onEach {
            // Emits true on scrollToTopEvent each time the tip's select-more action fires.
            event.scrollToTopEvent.emit(true)
        }.launchIn(getCoroutineScope())

        // 曝光埋点
        UBATrackerUtils.dotsAlbumCloseImpression()
        UBATrackerUtils.dotsAlbumLatestImpression()
        UBATrackerUtils.dotsAlbumPreviewImpression()
        UBATrackerUtils.dotsAlbumConfirmImpression()
        UBATrackerUtils.dotsAlbumCheckImpression("未选中")
    }

    override fun onViewCreated(view: View) {
        // If either root view is absent from the layout, the method returns early and no listener
        // is added.
        val topBarRoot = view.findViewById<View>(com.qualenex.diandian.R.id.top_bar_root) ?: return
        val albumPickerRoot = view.findViewById<View>(com.qualenex.diandian.R.id.album_picker_root) ?: return

        // 顶栏高度变化时同步相册选择器的上边距
        topBarRoot.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
            val topBarHeight = bottom - top
            val oldHeight = oldBottom - oldTop
            if (topBarHeight != oldHeight) {
                // Only CoordinatorLayout params are adjusted; any other params type leaves the
                // picker's margin untouched.
                val params =
                    albumPickerRoot.layoutParams as? CoordinatorLayout.LayoutParams
                        ?: return@addOnLayoutChangeListener
                params.topMargin = topBarHeight
                // Params are assigned back so the margin change triggers a new layout.
                albumPickerRoot.layoutParams = params
            }
        }
    }

    /**
     * 收集网格中所有照片的 Uri
     */
    fun collectPhotoUris(): List<String> {
        // Returns the URI of every loaded grid item in grid order, not only the selected ones.
        return viewModel.photoItems.value.map { it.photo.uri }
    }

    /**
     * 设置 DOTS 埋点跟踪信息
     */
    fun setDotsTrackingInfo(
        dotsSessionId: String,
        pageStatus: String,
        sourceContent: String,
        searchResultSource: String
    ) {
        // Copies the four tracking values into view-model fields, with each parameter going to a
        // differently named field.
        viewModel.sourceId = dotsSessionId
        viewModel.sourcePage = pageStatus
        viewModel.sourceTag = sourceContent
        viewModel.sourceType = searchResultSource
    }

    override fun createDataFlow(): MutableStateFlow<DataState.Success<PhotoSelectModel>> {
        // The page state starts as Success with a default model, so every child mapping above
        // takes its Success branch from the first emission.
        return MutableStateFlow(DataState.Success(PhotoSelectModel()))
    }

    /**
     * 外部设置已选中的照片 Uri 列表
     */
    fun applySelectedUris(uris: List<String>) {
        // Hands a host-supplied selection to the view model, which then drives selectedUris and
        // the bottom bar count.
        viewModel.updateSelectedUris(uris)
    }

    /**
     * 外部设置全量图片 Uri 列表
     */
    fun applyUriList(uriList: List<String>) {
        // Passes a full URI list to the view model's selectUris.
        viewModel.selectUris(uriList)
    }

    /**
     * 获取当前选中的相册 ID
     */
    fun getSelectedAlbumId(): Long = viewModel.selectedAlbum.value?.id ?: -1L

    /**
     * 获取当前已选中的照片 URI 路径列表
     */
    fun getSelectedUris(): List<String> = viewModel.selectedUris.value
}
