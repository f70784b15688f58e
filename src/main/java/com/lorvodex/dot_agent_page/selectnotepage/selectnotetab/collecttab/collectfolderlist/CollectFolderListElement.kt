/*
 * Shows the collect folders as a two-column grid and switches between loading, empty, error and
 * list layouts as the view model reports its state. Checkbox and item-click callbacks from the
 * adapter go to the view model with the folder id. The first refresh event starts the board load;
 * scrolling near the bottom asks the view model for more. The folder and view-state flows update
 * the adapter and layout visibility on the element's coroutine scope. Other methods let the owning
 * page read or restore folder and note selection, and each one delegates to the view model.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist

import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.R
import com.lorvodex.android.impression.wrapper.SimpleRecycleViewItemImpressionWrapper
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.dot_agent_page.selectnotepage.RestoreData
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.Pair

class CollectFolderListElement : IFindViewByIdElement<CollectFolderListModel, CollectFolderListEvent, CollectFolderListViewModel>() {

    private val adapterLazy = lazy {
        // Built on the first getAdapter call, which may be onViewCreated or onDestroy. That call
        // needs the view model store owner, context, coroutine scope and diScope to be usable at
        // that moment.
        CollectFolderListAdapter(
            getViewModelStoreOwner(),
            context,
            { folderId, checked ->
                viewModel.handleCheckboxChanged(folderId, checked)
            },
            { folderId ->
                viewModel.handleFolderClicked(folderId)
            },
            getCoroutineScope(),
            diScope
        )
    }

    private val impressionWrapperLazy = lazy {
        // 文件夹 Item 可见性上报：延迟 200ms
        SimpleRecycleViewItemImpressionWrapper(context, DELAY_TIME)
    }

    /**
     * Set to true once and never reset, so only the first refreshFlow emission calls loadBoardData
     * and every later emission is dropped.
     */
    private var loadPending = false

    override fun viewModelClass() = CollectFolderListViewModel::class

    override fun getParentViewId(): Int = R.id.select_note_collect_folder_list_root

    override fun onCreate() {
        super.onCreate()
        event.refreshFlow
            .onEach { _ ->
                // 已触发过加载则忽略
                if (loadPending) return@onEach
                
                loadPending = true
                // Called without arguments here, while the retry button passes false.
                viewModel.loadBoardData()
            }
            .launchIn(getCoroutineScope())
    }

    override fun onDestroy() {
        super.onDestroy()
        // getAdapter is lazy, so if no view was ever created, this call constructs the adapter
        // just to call destroyPages on it.
        getAdapter().destroyPages()
    }

    override fun onViewCreated(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.select_note_collect_folder_recycler)
        val loadingLayout = view.findViewById<LinearLayout>(R.id.select_note_collect_folder_loading)
        val emptyLayout = view.findViewById<LinearLayout>(R.id.select_note_collect_folder_empty)
        val errorLayout = view.findViewById<LinearLayout>(R.id.select_note_collect_folder_error)
        val retryBtn = errorLayout.findViewById<View>(R.id.select_note_common_retry_btn)

        // 设置 RecyclerView（2 列网格布局）
        recyclerView.layoutManager = GridLayoutManager(view.context, 2)
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = null // 禁用动画

        // Converts 8dp to pixels, truncating toward zero; for example, density 2.75 gives 22.
        val spacing = (8 * view.context.resources.displayMetrics.density).toInt()
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                val column = position % 2
                // With spacing 24, column 0 gets left 0 and right 24 - 12 = 12, and column 1 gets
                // left 12 and right 24 - 24 = 0. This gives a 12px gap between columns, no extra
                // inset at the outer edges, and 24px below every item.
                outRect.set(
                    column * spacing / 2,
                    0,
                    spacing - (column + 1) * spacing / 2,
                    spacing
                )
            }
        })

        // The adapter is attached before the impression wrapper so the wrapper sees a RecyclerView
        // that already has its adapter.
        recyclerView.adapter = getAdapter()

        // 曝光封装绑定 RecyclerView 并启动
        getImpressionWrapper().attachRecyclerView(recyclerView)
        // Runs after attachRecyclerView so that impressions are tracked on the attached list.
        getImpressionWrapper().startImpression()

        // 监听滚动，实现上拉加载更多
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Upward scrolls and layout passes with dy of 0 never start loading more.
                if (dy <= 0) return // 只处理向下滚动
                
                val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                val folders = viewModel.folders.value
                val viewState = viewModel.viewState.value
                
                // 接近底部（还有3个item）且有数据且状态为Normal时，触发上拉加载
                if (lastVisibleItem >= totalItemCount - 3 && folders.isNotEmpty() && viewState is CollectFolderListViewState.Normal) {
                    // For example, with 20 items and last visible position 17, 17 >= 20 - 3
                    // triggers the load. This can run on many consecutive scroll callbacks while
                    // the condition still holds.
                    viewModel.loadMoreIfNeeded()
                }
            }
        })

        // 监听文件夹列表变化
        viewModel.folders
            .onEach { folders ->
                getAdapter().updateFolders(folders)
            }
            .launchIn(getCoroutineScope())

        // 监听视图状态
        viewModel.viewState
            .onEach { state ->
                when (state) {
                    is CollectFolderListViewState.Loading -> {
                        // In each branch exactly one of the four views is VISIBLE and the other
                        // three are GONE.
                        recyclerView.visibility = View.GONE
                        loadingLayout.visibility = View.VISIBLE
                        emptyLayout.visibility = View.GONE
                        errorLayout.visibility = View.GONE
                    }
                    is CollectFolderListViewState.Normal -> {
                        recyclerView.visibility = View.VISIBLE
                        loadingLayout.visibility = View.GONE
                        emptyLayout.visibility = View.GONE
                        errorLayout.visibility = View.GONE
                    }
                    is CollectFolderListViewState.Empty -> {
                        recyclerView.visibility = View.GONE
                        loadingLayout.visibility = View.GONE
                        emptyLayout.visibility = View.VISIBLE
                        errorLayout.visibility = View.GONE
                    }
                    is CollectFolderListViewState.Error -> {
                        recyclerView.visibility = View.GONE
                        loadingLayout.visibility = View.GONE
                        emptyLayout.visibility = View.GONE
                        errorLayout.visibility = View.VISIBLE
                    }
                }
            }
            .launchIn(getCoroutineScope())

        // 错误重试按钮
        retryBtn.setOnClickListener {
            // Goes straight to the view model, so the loadPending guard does not block retries.
            viewModel.loadBoardData(false)
        }
    }

    /**
     * 获取当前选中的文件夹ID列表
     */
    fun getSelectedFolderIds(): List<String> {
        // Read straight from the view model, so it reflects the current selection at call time.
        return viewModel.getSelectedIdList()
    }

    /**
     * 获取前 10 个文件夹的 id
     */
    fun getFirstFolderIds(): List<String> {
        // Takes folders in their current list order. It returns fewer than 10 ids if fewer are
        // loaded, and an empty list before any load.
        return viewModel.folders.value.take(10).map { it.folderId }
    }

    /**
     * 获取排除 excludeIds 后前 5 个文件夹的 id
     */
    fun getFolderIdsExcluding(excludeIds: List<String>): List<String> {
        val folders = viewModel.folders.value
        // Keeps list order, skips any folder whose id appears in excludeIds, then keeps at most 5
        // ids. An empty excludeIds gives the first 5 folders.
        return folders.filter { it.folderId !in excludeIds }.take(5).map { it.folderId }
    }

    /**
     * 选择文件夹
     */
    fun selectFolder(folderId: String, mode: SelectMode, selectedIds: List<String>, firstFewSelectedIds: List<String>) {
        // Passes the folder's select mode and note ids to the view model, which caches them under
        // folderId.
        viewModel.cacheFolderDetail(folderId, mode, selectedIds, firstFewSelectedIds)
    }

    /**
     * 获取 Adapter
     */
    fun getAdapter(): CollectFolderListAdapter {
        // Always returns the same adapter instance because of the lazy holder, and creates it on
        // the first call.
        return adapterLazy.value
    }

    /**
     * 获取曝光封装
     */
    fun getImpressionWrapper(): SimpleRecycleViewItemImpressionWrapper {
        // Returns the single lazily created wrapper, which uses the 200ms delay from DELAY_TIME.
        return impressionWrapperLazy.value
    }

    /**
     * 恢复页面状态
     */
    suspend fun restoreState(foldersData: RestoreData?, notesData: Map<String, RestoreData>) {
        // Suspends, so it must be called from a coroutine. It passes the folder restore data and
        // the per-folder note restore map to the view model.
        viewModel.restoreSelection(foldersData, notesData)
    }

    /**
     * 获取指定文件夹的选择状态
     * @param folderId 文件夹ID
     * @return Pair<选择模式, 选择的笔记ID列表>
     */
    fun getSelectionState(folderId: String): Pair<SelectMode, List<String>> {
        // The Pair holds the folder's select mode first and its selected note ids second.
        return viewModel.getFolderSelection(folderId)
    }

    /**
     * 发送事件（首次收到时触发加载）
     */
    suspend fun emitRefresh() {
        // Feeds the collector set up in onCreate, so an emission before onCreate is not handled by
        // it, and only the first handled emission loads data.
        event.refreshFlow.emit(Unit)
    }

    companion object {
        /** 可见性延迟 200ms */
        private const val DELAY_TIME = 200L
    }
}
