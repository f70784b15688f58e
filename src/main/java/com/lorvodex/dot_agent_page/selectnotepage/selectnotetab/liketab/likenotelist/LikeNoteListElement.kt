/*
 * Shows liked notes in a three-column grid driven by LikeNoteListViewModel. It asks for another
 * page as the user scrolls near the end, and it shows the list, loading, empty or error container
 * to match the view model's state. The adapter is built lazily and sends each card's selection
 * change back to the view model. Notes and view state are collected from the view model's flows in
 * the element's coroutine scope. The public getters and selectNotes let a host read or restore
 * selection through the view model, and onDestroy calls destroyPages on the adapter.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist

import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class LikeNoteListElement : IFindViewByIdElement<LikeNoteListModel, LikeNoteListEvent, LikeNoteListViewModel>() {

    override fun getParentViewId(): Int = R.id.select_note_like_note_list_root

    override fun viewModelClass(): KClass<LikeNoteListViewModel> = LikeNoteListViewModel::class

    /**
     * Built on the first read of listAdapter, so the view model store owner, context, coroutine
     * scope and diScope must be usable by then; in this class, onViewCreated reads it first.
     */
    private val adapter: Lazy<LikeNoteListAdapter> = lazy {
        LikeNoteListAdapter(
            viewModelStoreOwner = getViewModelStoreOwner(),
            context = context,
            onItemSelected = { noteId, isSelected ->
                viewModel.handleNoteSelectChanged(noteId, isSelected)
            },
            scope = getCoroutineScope(),
            hostDiScope = diScope
        )
    }

    val listAdapter: LikeNoteListAdapter
        get() = adapter.value

    override fun onViewCreated(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.select_note_like_note_recycler)
        // These casts assume the layout ids are LinearLayouts; any other view type throws
        // ClassCastException here.
        val loadingContainer = view.findViewById<View>(R.id.select_note_like_note_loading) as LinearLayout
        val emptyContainer = view.findViewById<View>(R.id.select_note_like_note_empty) as LinearLayout
        val errorContainer = view.findViewById<View>(R.id.select_note_like_note_error) as LinearLayout
        // The retry button is looked up inside the error container, so it can only be seen while
        // the Error state is shown.
        val retryButton = errorContainer.findViewById<View>(R.id.select_note_common_retry_btn)

        val spanCount = 3
        recyclerView.layoutManager = GridLayoutManager(view.context, spanCount)
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = null

        val spaceDp = 10
        // Converts 10dp to pixels; at density 3.0, spacePx is 30.
        val spacePx = (spaceDp * view.context.resources.displayMetrics.density).toInt()
        // Spreads the horizontal spacing evenly across the columns, with a bottom gap under each row.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                itemView: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(itemView)
                val column = position % spanCount

                // With spacePx 30, column 0 gets left 0 and right 20, column 1 gets 10 and 10, and
                // column 2 gets 20 and 0. Outer edges get no inset and each gap between cells adds
                // up to 30.
                outRect.left = column * spacePx / spanCount
                outRect.right = spacePx - (column + 1) * spacePx / spanCount
                outRect.top = 0
                outRect.bottom = spacePx
            }
        })

        recyclerView.adapter = listAdapter

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger paging; upward and purely horizontal movement
                // return early.
                if (dy <= 0) return

                val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                val totalItemCount = layoutManager.itemCount
                // With 30 items and spanCount 3, this fires once the last visible position reaches
                // 27, but only if notes are loaded and the state is Normal.
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val currentNotes = viewModel.notes.value
                val currentState = viewModel.viewState.value
                
                // Load the next page once the last row comes into view.
                if (lastVisibleItemPosition >= totalItemCount - spanCount 
                    && currentNotes.isNotEmpty() 
                    && currentState is LikeNoteListViewState.Normal) {
                    viewModel.emitLoadMore()
                }
            }
        })

        // Each emitted list replaces the adapter's content for as long as the element's coroutine
        // scope is active.
        viewModel.notes.onEach { notes ->
            listAdapter.updateNoteList(notes)
        }.launchIn(getCoroutineScope())

        // Each state makes exactly one of the four views visible; a new LikeNoteListViewState
        // subclass needs its own branch here.
        viewModel.viewState.onEach { state ->
            when (state) {
                is LikeNoteListViewState.Loading -> {
                    recyclerView.visibility = View.GONE
                    loadingContainer.visibility = View.VISIBLE
                    emptyContainer.visibility = View.GONE
                    errorContainer.visibility = View.GONE
                }
                is LikeNoteListViewState.Normal -> {
                    recyclerView.visibility = View.VISIBLE
                    loadingContainer.visibility = View.GONE
                    emptyContainer.visibility = View.GONE
                    errorContainer.visibility = View.GONE
                }
                is LikeNoteListViewState.Empty -> {
                    recyclerView.visibility = View.GONE
                    loadingContainer.visibility = View.GONE
                    emptyContainer.visibility = View.VISIBLE
                    errorContainer.visibility = View.GONE
                }
                is LikeNoteListViewState.Error -> {
                    recyclerView.visibility = View.GONE
                    loadingContainer.visibility = View.GONE
                    emptyContainer.visibility = View.GONE
                    errorContainer.visibility = View.VISIBLE
                }
            }
        }.launchIn(getCoroutineScope())

        // Retry sends the same load-more request used for paging.
        retryButton.setOnClickListener {
            viewModel.emitLoadMore()
        }
    }

    /**
     * Returns the view model's preview-id selection, which is kept apart from getSelectedNoteIds
     * below.
     */
    fun getCheckedNoteIds(): List<String> {
        return viewModel.getSelectedPreviewIds()
    }

    fun getSelectedNoteIds(): List<String> {
        return viewModel.getSelectedNoteIds()
    }

    fun getNoteIds(): List<String> {
        // Returns at most the first 10 loaded notes in list order; with 4 loaded it returns 4 ids,
        // and with none it returns an empty list.
        return viewModel.notes.value.take(10).map { it.noteId }
    }

    /**
     * Suspends until the view model has applied the given mode and ids.
     */
    suspend fun selectNotes(selectMode: SelectMode, noteIds: List<String>) {
        viewModel.restoreSelectState(selectMode, noteIds)
    }

    fun getSelectMode(): SelectMode {
        return viewModel.currentSelectMode()
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading listAdapter here builds the adapter if onViewCreated never ran.
        listAdapter.destroyPages()
    }
}
