/*
 * Shows history notes as a three-column grid driven by HistoryNoteListViewModel, and lets the host
 * page read or restore the current selection. onViewCreated finds the list, loading, empty and
 * error panels, sets up the grid, and collects two view model flows: noteCards feeds the adapter,
 * and viewState picks which panel is visible. Scrolling down near the end of the list and tapping
 * retry both call emitLoadMore. Selection toggles go from the adapter back to the view model,
 * which holds the selection that the getters below return.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist

import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.reflect.KClass

/**
 * 历史笔记列表
 */
class HistoryNoteListElement : IFindViewByIdElement<HistoryNoteListModel, HistoryNoteListEvent, HistoryNoteListViewModel>() {

    /**
     * Built on first use, which is normally when onViewCreated assigns it to the recycler, so the
     * view model store owner, context, scope and diScope must be ready by then.
     */
    private val adapter by lazy {
        HistoryNoteListAdapter(
            viewModelStoreOwner = getViewModelStoreOwner(),
            context = context,
            onNoteSelected = object : (String, Boolean) -> Unit {
                // Every select toggle on a card passes the note id and its new state to the view
                // model, which owns the selection.
                override fun invoke(noteId: String, isSelected: Boolean) {
                    viewModel.handleNoteSelectChanged(noteId, isSelected)
                }
            },
            scope = getCoroutineScope(),
            hostDiScope = diScope
        )
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.destroyPages()
    }

    override fun getParentViewId(): Int {
        return R.id.select_note_history_note_list_root
    }

    override fun viewModelClass(): KClass<HistoryNoteListViewModel> {
        return HistoryNoteListViewModel::class
    }

    override fun onViewCreated(root: View) {
        val recycler = root.findViewById<RecyclerView>(R.id.select_note_history_note_recycler)
        val llLoading = root.findViewById<LinearLayout>(R.id.select_note_history_note_loading)
        val llEmpty = root.findViewById<LinearLayout>(R.id.select_note_history_note_empty)
        val llError = root.findViewById<LinearLayout>(R.id.select_note_history_note_error)

        val retryBtn = llError.findViewById<View>(R.id.select_note_common_retry_btn)

        //初始化recyclerView
        recycler.layoutManager = GridLayoutManager(root.context, 3)
        recycler.setHasFixedSize(true)
        recycler.itemAnimator = null // 禁用默认动画

        // Converts 10dp to pixels, for example 30px at density 3.0.
        val spacing = (10 * root.context.resources.displayMetrics.density).toInt()

        recycler.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // With spacing 30, column 0 gets left 0 and right 20, column 1 gets 10 and 10, and
                // column 2 gets 20 and 0. Every cell loses 20px, so the columns stay equal width,
                // and neighbouring cells are 30px apart.
                val column = parent.getChildAdapterPosition(view) % 3
                outRect.set(
                    column * spacing / 3,
                    0,
                    spacing - (column + 1) * spacing / 3,
                    spacing
                )
            }
        })
        recycler.adapter = adapter

        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can load more, so upward scrolls and calls with dy of 0
                // stop here.
                if (dy <= 0) return
                val layoutManager = rv.layoutManager as? GridLayoutManager ?: return
                val total = layoutManager.itemCount
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                val currentNotes = viewModel.noteCards.value
                val currentViewState = viewModel.viewState.value
                // Fires when one of the last three items, roughly the last grid row, is visible.
                // For example, with 30 items a last visible position of 27 qualifies.
                if (lastVisible >= total - 3 && currentNotes.isNotEmpty() && currentViewState is HistoryNoteListViewState.Normal) {
                    // 只在列表非空且处于正常状态时，才去尝试加载更多
                    viewModel.emitLoadMore()
                }
            }
        })

        // 观察 ViewModel 状态
        viewModel.noteCards.onEach {
            // Hands every new list to the adapter. The note flow and the state flow are collected
            // separately, so the list can change while another panel is showing.
            adapter.updateNoteList(it)
        }.launchIn(getCoroutineScope())

        viewModel.viewState.onEach {
            // In each state exactly one of the four views is visible, and the other three are
            // GONE.
            when (it) {
                is HistoryNoteListViewState.Loading -> {
                    recycler.visibility = View.GONE
                    llLoading.visibility = View.VISIBLE
                    llEmpty.visibility = View.GONE
                    llError.visibility = View.GONE
                }

                is HistoryNoteListViewState.Normal -> {
                    recycler.visibility = View.VISIBLE
                    llLoading.visibility = View.GONE
                    llEmpty.visibility = View.GONE
                    llError.visibility = View.GONE
                }

                is HistoryNoteListViewState.Empty -> {
                    recycler.visibility = View.GONE
                    llLoading.visibility = View.GONE
                    llEmpty.visibility = View.VISIBLE
                    llError.visibility = View.GONE
                }

                is HistoryNoteListViewState.Error -> {
                    recycler.visibility = View.GONE
                    llLoading.visibility = View.GONE
                    llEmpty.visibility = View.GONE
                    llError.visibility = View.VISIBLE
                }
            }
        }.launchIn(getCoroutineScope())

        // Retry calls the same emitLoadMore used by scrolling; there is no separate refresh call.
        retryBtn.setOnClickListener { viewModel.emitLoadMore() }
    }

    /**
     * 获取当前选择模式
     */
    fun currentSelectMode(): SelectMode {
        return viewModel.selectMode
    }

    /**
     * 获取已选中的笔记id列表
     */
    fun getSelectedNoteIds(): List<String> {
        return viewModel.selectedNoteIds
    }

    /**
     * 获取列表前10条笔记的id
     */
    fun getTopNoteIds(): List<String> {
        // take(10) returns fewer ids when the list is shorter, and an empty list when no notes are
        // loaded.
        return viewModel.noteCards.value.take(10).map { it.noteId }
    }

    /**
     * 获取预览笔记id列表
     */
    fun getPreviewNoteIds(): List<String> {
        return viewModel.previewNoteIds
    }


    /**
     * 根据选择态数据，恢复UI中的选择状态
     */
    suspend fun restoreSelectState(selectedStrategy: SelectMode, selectIds: List<String>) {
        // Suspends until the view model has applied the restored mode and ids.
        viewModel.restoreSelectState(selectedStrategy, selectIds)
    }

}
