/*
 * Drives the my-notes grid from MyNoteListViewModel: onViewCreated builds a three-column grid with
 * even gaps, attaches the lazily built adapter, and asks for more data when the user scrolls near
 * the end. Two flows are collected in the element's coroutine scope: notes feeds diffs into the
 * adapter, and viewState decides which one of the list, loading, empty or error views is shown.
 * Selection queries and restores are forwarded to the view model, and the adapter's pages are
 * destroyed with the element.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist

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

class MyNoteListElement : IFindViewByIdElement<MyNoteListModel, MyNoteListEvent, MyNoteListViewModel>() {

    override fun onCreate() {
        super.onCreate()
    }

    override fun getParentViewId(): Int = R.id.select_note_my_note_list_root

    /**
     * The adapter is built on the first getAdapter call, so the view model, context and scopes are
     * read then, not at construction. A tapped card reports its id and selected flag to
     * handleNoteSelectChanged.
     */
    private val adapterLazy: Lazy<MyNoteListAdapter> = lazy {
        MyNoteListAdapter(
            viewModelStoreOwner = getViewModelStoreOwner(),
            context = context,
            onNoteSelected = { noteId, selected ->
                viewModel.handleNoteSelectChanged(noteId, selected)
            },
            coroutineScope = getCoroutineScope(),
            hostDiScope = diScope
        )
    }

    fun getAdapter(): MyNoteListAdapter {
        return adapterLazy.value
    }

    fun getSelectMode(): SelectMode {
        return viewModel.currentSelectMode()
    }

    fun getSelectedIds(): List<String> {
        return viewModel.selectedIdList()
    }

    /**
     * Takes at most the first ten notes currently held, in list order; an empty list gives an
     * empty result.
     */
    fun collectNoteIds(): List<String> {
        return viewModel.notes.value.take(10).map { it.noteId }
    }

    /**
     * Returns the same list as getSelectedIds.
     */
    fun getPendingIds(): List<String> {
        return viewModel.selectedIdList()
    }

    suspend fun applySelection(mode: SelectMode, ids: List<String>) {
        viewModel.restoreSelectState(mode, ids)
    }

    override fun viewModelClass(): KClass<MyNoteListViewModel> {
        return MyNoteListViewModel::class
    }

    override fun onViewCreated(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.select_note_my_note_recycler)
        val loadingView = view.findViewById<LinearLayout>(R.id.select_note_my_note_loading)
        val emptyView = view.findViewById<LinearLayout>(R.id.select_note_my_note_empty)
        val errorLayout = view.findViewById<LinearLayout>(R.id.select_note_my_note_error)
        val retryButton = errorLayout.findViewById<View>(R.id.select_note_common_retry_btn)

        // 设置 RecyclerView
        val spanCount = 3
        val layoutManager = GridLayoutManager(view.context, spanCount)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = null // Disable animations

        // Add grid spacing decoration
        val spacing = (10 * view.context.resources.displayMetrics.density).toInt() // 10dp spacing
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                val column = position % spanCount

                // Calculate spacing for each column to maintain equal column widths
                val leftSpacing = column * spacing / spanCount
                val rightSpacing = spacing - (column + 1) * spacing / spanCount

                outRect.left = leftSpacing
                outRect.right = rightSpacing
                outRect.top = 0
                // Rows are separated only by the bottom offset, which also applies below the last
                // row.
                outRect.bottom = spacing
            }
        })

        recyclerView.adapter = getAdapter()

        // 添加滚动监听器实现分页
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Upward and purely horizontal scrolls never trigger paging.
                if (dy <= 0) return
                val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                // This holds the layout manager's total item count, not only the visible items.
                val visibleItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                val notes = viewModel.notes.value
                val state = viewModel.viewState.value
                // With 30 items this fires once the last visible position reaches 27. It also
                // needs a non-empty list and the Normal state, and every further qualifying scroll
                // callback calls emitLoadMore again.
                if (lastVisibleItem >= visibleItemCount - 3 && notes.isNotEmpty() && state is MyNoteListViewState.Normal) {
                    viewModel.emitLoadMore()
                }
            }
        })

        // Every emission goes through updateNotes, so the adapter receives diffed updates rather
        // than a full refresh.
        viewModel.notes
            .onEach { notes ->
                getAdapter().updateNotes(notes)
            }
            .launchIn(getCoroutineScope())

        // Each branch shows exactly one of the four views and hides the other three.
        viewModel.viewState
            .onEach { state ->
                when (state) {
                    is MyNoteListViewState.Loading -> {
                        recyclerView.visibility = View.GONE
                        loadingView.visibility = View.VISIBLE
                        emptyView.visibility = View.GONE
                        errorLayout.visibility = View.GONE
                    }
                    is MyNoteListViewState.Normal -> {
                        recyclerView.visibility = View.VISIBLE
                        loadingView.visibility = View.GONE
                        emptyView.visibility = View.GONE
                        errorLayout.visibility = View.GONE
                    }
                    is MyNoteListViewState.Empty -> {
                        recyclerView.visibility = View.GONE
                        loadingView.visibility = View.GONE
                        emptyView.visibility = View.VISIBLE
                        errorLayout.visibility = View.GONE
                    }
                    is MyNoteListViewState.Error -> {
                        recyclerView.visibility = View.GONE
                        loadingView.visibility = View.GONE
                        emptyView.visibility = View.GONE
                        errorLayout.visibility = View.VISIBLE
                    }
                }
            }
            .launchIn(getCoroutineScope())

        // Retry reuses the paging request rather than a separate reload call.
        retryButton.setOnClickListener {
            viewModel.emitLoadMore()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the adapter's pages after the base class has run its own teardown.
        getAdapter().destroyPages()
    }
}
