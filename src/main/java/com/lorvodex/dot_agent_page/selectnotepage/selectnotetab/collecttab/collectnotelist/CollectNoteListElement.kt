/*
 * Drives the collected-notes grid in the select-note tab from CollectNoteListViewModel.
 * onViewCreated builds a 3-column grid with spacing, item impression reporting and a scroll
 * listener that asks for more pages. It then collects noteList into the adapter and viewState into
 * one visible panel out of four. Card selection goes back to the view model through the adapter
 * callback, and the getters read selection and preview state from it. Most entry points first ask
 * PatchProxy, and a handled call returns its result or skips the body.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist

import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.R
import com.lorvodex.android.impression.wrapper.SimpleRecycleViewItemImpressionWrapper
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.robust.PatchProxy
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 收藏笔记列表视图元素
 */
class CollectNoteListElement : IFindViewByIdElement<CollectNoteListModel, CollectNoteListEvent, CollectNoteListViewModel>() {
    
    /**
     * 适配器
     */
    private val adapter by lazy {
        // Built on first access, which is normally recyclerView.adapter in onViewCreated.
        // viewModel, context and diScope must be ready by then, and each card toggle is forwarded
        // as (noteId, isSelected).
        CollectNoteListAdapter(
            getViewModelStoreOwner(),
            context,
            { noteId, isSelected -> 
                viewModel.handleNoteSelectChanged(noteId, isSelected)
            },
            getCoroutineScope(),
            diScope
        )
    }

    /**
     * 曝光上报包装器, 用于上报 item 曝光
     */
    private val impressionWrapper by lazy {
        // Attached to the grid and started in onViewCreated.
        SimpleRecycleViewItemImpressionWrapper(context, 200)
    }

    /**
     * 获取选择模式
     *
     * @return
     */
    fun getSelectMode(): SelectMode {
        // When PatchProxy marks the call as supported, its result is returned in place of the view
        // model value; the other guarded getters follow the same pattern.
        val patchProxyResult = PatchProxy.proxy0Para(this, CollectNoteListElement::class.java, 74268);
        if (patchProxyResult.isSupported)
            return patchProxyResult.result as SelectMode;

        return viewModel.selectMode
    }
    
    /**
     * 获取当前选择的笔记ID集合
     *
     * @return
     */
    fun getSelectedNoteIds(): List<String> {
        val patchProxyResult = PatchProxy.proxy0Para(this, CollectNoteListElement::class.java, 74269);
        if (patchProxyResult.isSupported)
            return patchProxyResult.result as List<String>;

        return viewModel.selectedNoteIds
    }

    /**
     * 获取笔记列表前十条笔记ID集合
     *
     * @return
     */
    fun getFirstNoteIds(): List<String> {
        val patchProxyResult = PatchProxy.proxy0Para(this, CollectNoteListElement::class.java, 74270);
        if (patchProxyResult.isSupported)
            return patchProxyResult.result as List<String>;

        // Takes up to the first ten ids in list order: 25 notes give ten ids, 4 notes give four,
        // an empty list gives an empty list.
        return viewModel.noteList.value.take(10).map { it.noteId }
    }
    
    /**
     * 获取预览笔记ID集合
     *
     * @return
     */
    fun getExcludedNoteIds(): List<String> {
        val patchProxyResult = PatchProxy.proxy0Para(this, CollectNoteListElement::class.java, 74271);
        if (patchProxyResult.isSupported)
            return patchProxyResult.result as List<String>;

        return viewModel.previewNoteIds
    }

    /**
     * 应用选择状态
     *
     * @param selectMode
     * @param selectNoteIds
     */
    suspend fun applySelectMode(selectMode: SelectMode, selectNoteIds: List<String>) {
        // Has no PatchProxy guard, so every call reaches the view model, and it suspends for as
        // long as restoreSelectState does.
        viewModel.restoreSelectState(selectMode, selectNoteIds)
    }

    override fun onCreate() {
        if (!PatchProxy.proxyVoid0Para(this, CollectNoteListElement::class.java, 74266)) {
            super.onCreate()
        }
    }

    override fun onViewCreated(view: View) {
        // Here the check is not negated, so a handled call returns before any view setup.
        if (PatchProxy.proxyVoid1Para(view, this, CollectNoteListElement::class.java, 74267)) {
            return;
        }

        // 获取四种状态的视图
        val recyclerView = view.findViewById<RecyclerView>(R.id.select_note_collect_note_recycler)
        // Loading
        val loadingLayout = view.findViewById<LinearLayout>(R.id.select_note_collect_note_loading)
        // Empty
        val emptyLayout = view.findViewById<LinearLayout>(R.id.select_note_collect_note_empty)
        // Error
        val errorLayout = view.findViewById<LinearLayout>(R.id.select_note_collect_note_error)
        // 重试按钮
        val retryBtn = errorLayout.findViewById<View>(R.id.select_note_common_retry_btn)

        // The column count of 3 must match the % 3 in the item decoration below.
        recyclerView.layoutManager = GridLayoutManager(view.context, 3)
        recyclerView.setHasFixedSize(true)
        // With no animator, updates dispatched from DiffUtil appear at once.
        recyclerView.itemAnimator = null
        
        // Converts 10dp to pixels, e.g. density 3.0 gives 30 px.
        val spacing = (10 * view.context.resources.displayMetrics.density).toInt()
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                if (PatchProxy.proxyVoid4Para(outRect, view, parent, state, this, javaClass, 74399))
                    return;

                // 3 列
                val position = parent.getChildAdapterPosition(view)
                val column = position % 3
                // 列间距 = (spacing * 2) / 3 = spacing * 2/3
                outRect.left = column * spacing / 3
                // With spacing 30: column 0 gets left 0 and right 20, column 1 gets 10 and 10,
                // column 2 gets 20 and 0. Each cell loses 20 px, neighbouring cells sit 30 px
                // apart, and the outer edges get 0.
                outRect.right = spacing - (column + 1) * spacing / 3
                // 行间距
                outRect.top = 0
                // Every row gets a bottom gap and no top gap.
                outRect.bottom = spacing
            }
        })
        
        // 设置适配器  
        recyclerView.adapter = adapter
        
        // 绑定 RecyclerView, 用于上报 item 曝光
        impressionWrapper.attachRecyclerView(recyclerView)

        // 启动曝光上报
        impressionWrapper.startImpression()

        // 监听滚动，实现上拉加载更多
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!PatchProxy.proxyVoid3Para(recyclerView, Integer.valueOf(dx), Integer.valueOf(dy), this, javaClass, 74277)) {
                    // Upward or zero scrolls never trigger loading.
                    if (dy <= 0) return  // 只在向下滚动时加载

                    val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                    val totalItemCount = layoutManager.itemCount
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                    // 当剩余2个item时加载更多
                    val loadMoreThreshold = 3
                    // With 30 items, this fires once the last visible index reaches 27 or more. It
                    // also needs a non-empty list and the Normal state, so nothing loads while
                    // Loading, Empty or Error is shown, and it can fire again on each further
                    // scroll near the end.
                    val shouldLoadMore = lastVisibleItem >= totalItemCount - loadMoreThreshold &&
                            viewModel.noteList.value.isNotEmpty() &&
                            viewModel.viewState.value is CollectNoteListViewState.Normal

                    if (shouldLoadMore) {
                        viewModel.emitLoadMore()
                    }
                }
            }
        })
        
        // Every noteList emission is diffed into the adapter for as long as getCoroutineScope()
        // stays active.
        viewModel.noteList.onEach { notes ->
            adapter.updateNotes(notes)
        }.launchIn(getCoroutineScope())
        
        // Each state shows exactly one of the grid, loading, empty or error views and hides the
        // other three.
        viewModel.viewState.onEach { viewState ->
            when (viewState) {
                is CollectNoteListViewState.Loading -> {
                    recyclerView.visibility = View.GONE
                    loadingLayout.visibility = View.VISIBLE
                    emptyLayout.visibility = View.GONE
                    errorLayout.visibility = View.GONE
                }

                is CollectNoteListViewState.Normal -> {
                    recyclerView.visibility = View.VISIBLE
                    loadingLayout.visibility = View.GONE
                    emptyLayout.visibility = View.GONE
                    errorLayout.visibility = View.GONE
                }

                is CollectNoteListViewState.Empty -> {
                    recyclerView.visibility = View.GONE
                    loadingLayout.visibility = View.GONE
                    emptyLayout.visibility = View.VISIBLE
                    errorLayout.visibility = View.GONE
                }

                is CollectNoteListViewState.Error -> {
                    recyclerView.visibility = View.GONE
                    loadingLayout.visibility = View.GONE
                    emptyLayout.visibility = View.GONE
                    errorLayout.visibility = View.VISIBLE
                }
            }
        }.launchIn(getCoroutineScope())

        // 重试按钮点击事件
        retryBtn.setOnClickListener {
            // Retry calls the same load-more request as scrolling, but without the state or
            // empty-list checks.
            viewModel.emitLoadMore()
        }
    }

    override fun onDestroy() {
        if (!PatchProxy.proxyVoid0Para(this, CollectNoteListElement::class.java, 74273)) {
            super.onDestroy()

            // Touching the lazy adapter here creates it if onViewCreated never ran, and then
            // releases its pages.
            adapter.destroyPages()
        }
    }
    
    override fun viewModelClass(): KClass<CollectNoteListViewModel> {
        val patchProxyResult = PatchProxy.proxy0Para(this, CollectNoteListElement::class.java, 74274);
        if (patchProxyResult.isSupported)
            return patchProxyResult.result as KClass<CollectNoteListViewModel>;

        return CollectNoteListViewModel::class
    }

    override fun getParentViewId(): Int {
        val patchProxyResult = PatchProxy.proxy0Para(this, CollectNoteListElement::class.java, 74265);
        if (patchProxyResult.isSupported)
            return patchProxyResult.result as Int;

        return R.id.select_note_collect_note_list_root
    }
}
