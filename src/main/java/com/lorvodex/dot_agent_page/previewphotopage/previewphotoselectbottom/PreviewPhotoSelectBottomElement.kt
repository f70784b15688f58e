/*
 * Builds the bottom bar for photo-select mode, which holds a thumbnail list and a select/confirm
 * action as child elements. Both children get their models by mapping the shared viewModel.state
 * flow, so every state emission re-renders both of them. Child events are sent back to the view
 * model, which handles them and re-emits them as page-level events. onCreate wires up the children
 * and listeners, then onViewCreated inflates the child views into the container and ties its
 * visibility to the state.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom

import android.view.View
import android.view.ViewGroup
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotoselectaction.PreviewPhotoSelectActionElement
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotoselectaction.PreviewPhotoSelectActionModel
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotothumbnaillist.PreviewPhotoThumbnailListElement
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.previewphotothumbnaillist.PreviewPhotoThumbnailListModel
import com.lorvodex.systembar.SystemBarsManager
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlin.reflect.KClass

/**
 * 选择模式底部容器
 *
 * 在选择模式下，承载两个子 Element，并根据 visibility 控制显示
 *
 */
class PreviewPhotoSelectBottomElement :
        IFindViewByIdElement<PreviewPhotoSelectBottomModel, PreviewPhotoSelectBottomEvent, PreviewPhotoSelectBottomViewModel>() {

    /**
     * Both children are created once and kept, so that onCreate can subscribe to their events and
     * onViewCreated can render them.
     */
    private val thumbnailList : PreviewPhotoThumbnailListElement = PreviewPhotoThumbnailListElement()
    private val selectAction : PreviewPhotoSelectActionElement = PreviewPhotoSelectActionElement()


    override fun getParentViewId(): Int = R.id.ll_select_bottom_root

    override fun viewModelClass(): KClass<PreviewPhotoSelectBottomViewModel> = PreviewPhotoSelectBottomViewModel::class

    override fun onCreate() {
        super.onCreate()
        // 子Element 1 - 缩略图列表
        addChild(
            element = thumbnailList,
            dataFlowMapper = {
                viewModel.state.map {
                    // A null state is not skipped here. It maps to an empty list and an empty URL,
                    // so the child always receives a Success model.
                    DataState.Success(
                        PreviewPhotoThumbnailListModel(
                            it?.selectedList ?: emptyList(),
                            it?.currentViewPagerUrl ?: "",
                        )
                    )
                }
            },
        )

        // 子Element 2 - 选中按钮
        addChild(
            element = selectAction,
            dataFlowMapper = {
                viewModel.state.map {
                    val currentUrl = it?.currentViewPagerUrl ?: ""
                    val selectedList = it?.selectedList ?: emptyList()
                    DataState.Success(
                        PreviewPhotoSelectActionModel(
                            isCurrentSelected = currentUrl.isNotEmpty() && selectedList.contains(currentUrl),
                            selectedList = selectedList,
                        )
                    )
                }
            }
        )

        // 监听缩略图列表的删除事件
        thumbnailList.event.selectFlow.onEach { url ->
            viewModel.handleDeleteFromThumbnail(url)
            // For each URL, the deletion is requested from the view model first, and the delete
            // click is emitted after that.
            viewModel.emitDeleteClick(url)
        }.launchIn(getCoroutineScope())
        // 监听缩略图列表的 Item 点击
        thumbnailList.event.removeFlow.onEach { url ->
            viewModel.emitItemClick(url)
        }.launchIn(getCoroutineScope())

        // 监听选中按钮点击，切换当前图片的选中状态
        selectAction.event.unitFlow.onEach {
            // The toggle reads the state value at the moment of the tap, so it acts on whichever
            // page is current then. A null state gives an empty URL and an empty list.
            val currentState = viewModel.state.value
            val currentUrl = currentState?.currentViewPagerUrl ?: ""
            val photoList = currentState?.allPhotoList ?: emptyList()
            viewModel.handleSelectToggle(currentUrl, photoList)
            viewModel.emitSelectToggle()
        }.launchIn(getCoroutineScope())

        // 监听确认点击事件
        selectAction.event.selectedFlow.onEach { data ->
            viewModel.emitConfirmClick(data)
        }.launchIn(getCoroutineScope())
    }

    /**
     * The root view must be a ViewGroup, because both children are inflated into it. Any other
     * view type throws a ClassCastException at the casts.
     */
    override fun onViewCreated(view: View) {
        // 渲染子 Element 的视图
        thumbnailList.view(view.context, view as ViewGroup)
        selectAction.view(view.context, view as ViewGroup)
        // 状态监听
        viewModel.state.filterNotNull().onEach { model ->
            // 更新容器可见性
            view.visibility = if (model.isVisible) View.VISIBLE else View.GONE
        }.launchIn(getCoroutineScope())

        // 适配系统栏 insets
        SystemBarsManager.attachInsetsListener(view, false, true)
    }
}
