/*
 * Shows a swipeable photo preview: each model from the view model becomes a list of per-page items
 * that an inner adapter hands to a ViewPager2. The first non-empty list is shown with a full
 * refresh and an instant jump to the initial index; later lists are diffed by URL. Page changes
 * flow back to the view model and refresh the selected page's selection state. Scroll requests
 * from the event object and photo taps flow the other way, so the pager and the view model stay in
 * step.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewpager

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.DIScope
import com.lorvodex.base.terpsi.IViewPageMultiAdapter
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.reflect.KClass

internal class PreviewPhotoViewPagerElement : IFindViewByIdElement<PreviewPhotoViewPagerModel, PreviewPhotoViewPagerEvent, PreviewPhotoViewPagerViewModel>() {

    private var viewPager: ViewPager2? = null
    /**
     * Holds the adapter so onDestroy can release its pages.
     */
    private var adapter: PhotoViewAdapter? = null
    
    /**
     * 是否是第一次提交数据
     * 用于区分首次设置位置和后续状态同步
     */
    private var firstSubmit = true

    override fun getParentViewId(): Int? {
        return R.id.fl_view_pager_root
    }

    override fun viewModelClass(): KClass<PreviewPhotoViewPagerViewModel> {
        return PreviewPhotoViewPagerViewModel::class
    }

    override fun onViewCreated(view: View) {
        viewPager = view.findViewById<ViewPager2>(R.id.vp2_photos)
        // The click lambda is assigned after construction, but the adapter reads it only when a
        // tap happens, so the forwarding still works.
        adapter = PhotoViewAdapter(getViewModelStoreOwner(), view.context, diScope).apply {
            // 单击图片时把图片地址发送给事件流
            onPhotoUrlClick = { url ->
                getCoroutineScope().launch {
                    event.photoPathEvents.emit(url)
                }
            }
        }
        viewPager?.adapter = adapter
        // Keeps three pages bound on each side of the current one.
        viewPager?.offscreenPageLimit = 3
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                viewModel.emitPageChanged(position)
                // Refreshes the selection state of the page that just became current.
                selectPage(position)
            }
        })
        getCoroutineScope().launch {
            // Missing per-index extras fall back to an empty fallback URL, a null username or an
            // empty goodsId. isSelected is true when selectedList contains the photo's URL.
            viewModel.modelFlow.filterNotNull().collect { model ->
                val list = model.photoList.mapIndexed { index, photoModel ->
                    PhotoViewItemModel(
                        index = index,
                        url = photoModel,
                        fallbackUrl = model.fallbackPhotoList.getOrNull(index).orEmpty(),
                        isSelectPhoto = model.isSelectPhoto,
                        isSelected = model.selectedList.contains(photoModel),
                        username = model.usernameList?.getOrNull(index),
                        goodsId = model.productList?.getOrNull(index)?.goodsId.orEmpty()
                    )
                }
                
                XHSLog.debugAppLog("PreviewPhotoViewPager", "收到 model 更新: photoList.size=${list.size}, initialIndex=${model.initialIndex}, isFirstSubmit=$firstSubmit")
                
                if (firstSubmit && list.isNotEmpty()) {
                    // 首次提交数据：先同步数据，再设置位置
                    firstSubmit = false
                    XHSLog.debugAppLog("PreviewPhotoViewPager", "第一次提交，先设置位置 index=${model.initialIndex}")
                    
                    // 1. 提交数据并 notifyDataSetChanged
                    adapter?.submitList2(list, model.initialIndex)
                    
                    // 2. 设置 ViewPager2 当前位置（使用 smoothScroll = false 立即跳转）
                    viewPager?.setCurrentItem(model.initialIndex, false)
                    
                } else {
                    // 后续更新：使用 DiffUtil 精细更新
                    XHSLog.debugAppLog("PreviewPhotoViewPager", "后续更新，使用 DiffUtil")
                    adapter?.submitList2(list, null)
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        event.pageScrolled
            .onEach { position -> viewPager?.setCurrentItem(position, true) }
            .launchIn(getCoroutineScope())
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.destroyPages()
    }

    private fun selectPage(index: Int) {
        // ViewPager2 keeps its pages in a RecyclerView that is its first child. If that child is
        // not a RecyclerView, nothing is refreshed.
        val viewPagerChild = viewPager?.getChildAt(0) as? RecyclerView ?: return
        val holder = viewPagerChild.findViewHolderForAdapterPosition(index)
        val pageViewHolder = holder as? PageViewHolder<*>
        if (pageViewHolder != null) {
            val vm = pageViewHolder.page as? PhotoViewItemPage
            vm?.refreshSelectState()
        } else {
            // Right after a jump the holder may not be laid out yet, so the lookup is retried once
            // after the next layout pass.
            viewPagerChild.post {
                selectPageAfterLayout(viewPagerChild, index)
            }
        }
    }

    private fun selectPageAfterLayout(viewPager: RecyclerView, index: Int) {
        val holder = viewPager.findViewHolderForAdapterPosition(index)
        // If the holder is still missing on this second try, the refresh is skipped silently.
        val pageViewHolder = holder as? PageViewHolder<*> ?: return
        val vm = pageViewHolder.page as? PhotoViewItemPage
        vm?.refreshSelectState()
    }

    /**
     * 图片预览 ViewPager2 的 Adapter
     */
    inner class PhotoViewAdapter(
        viewModelStoreOwner: ViewModelStoreOwner,
        context: Context,
        hostDiScope: DIScope
    ) : IViewPageMultiAdapter(hostDiScope) {

        /**
         * Every PhotoViewItemModel page is bound by this binder, which also reports photo taps
         * through the page callback.
         */
        private val viewBinder = PhotoViewItemPageViewBinder(viewModelStoreOwner, context)

        // 定义回调，继续传递单击事件
        var onPhotoUrlClick: ((String) -> Unit)? = null

        init {
            // 在 init 块中设置回调
            viewBinder.setPageCallback { url -> 
                onPhotoUrlClick?.invoke(url) 
            }
            register(PhotoViewItemModel::class.java, viewBinder)
        }

        /**
         * 提交列表：首次全量刷新，后续使用 DiffUtil 更新
         */
        fun submitList2(dataSet: List<Any>, initialIndex: Int?) {
            // This is read before submitList, so the diff compares against what the adapter held
            // before this call.
            val oldDataSet = items
            submitList(dataSet)
            
            // A non-null index marks the first submit, and it gets a full refresh because there is
            // no earlier list worth diffing.
            if (initialIndex != null) {
                // 首次提交：使用 notifyDataSetChanged 确保完全刷新
                XHSLog.debugAppLog("PreviewPhotoViewPager", "第一次提交，使用 notifyDataSetChanged")
                notifyDataSetChanged()
            } else {
                // 后续更新：使用 DiffUtil 精细更新
                val diffCallBack: DiffUtil.Callback = object : DiffUtil.Callback() {
                    override fun getOldListSize(): Int {
                        return oldDataSet.size
                    }

                    override fun getNewListSize(): Int {
                        return dataSet.size
                    }

                    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                        // 简单比较：如果 URL 相同就认为是同一个 item
                        val oldItem = oldDataSet[oldItemPosition]
                        val newItem = dataSet[newItemPosition]
                        return if (oldItem is PhotoViewItemModel && newItem is PhotoViewItemModel) {
                            // Two photo items count as the same page when their URLs match, even
                            // if their index or selection changed. Other item types fall back to
                            // equality.
                            oldItem.url == newItem.url
                        } else {
                            oldItem == newItem
                        }
                    }

                    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                        // Whole-item equality decides whether a matched page is rebound, so a
                        // changed isSelected or username on the same URL rebinds that page in
                        // place.
                        return oldDataSet[oldItemPosition] == dataSet[newItemPosition]
                    }
                }
                val diffResult = DiffUtil.calculateDiff(diffCallBack)
                XHSLog.debugAppLog("PreviewPhotoViewPager", "使用 DiffUtil 更新，oldSize=${oldDataSet.size}, newSize=${dataSet.size}")
                diffResult.dispatchUpdatesTo(this)
            }
        }
    }
}
