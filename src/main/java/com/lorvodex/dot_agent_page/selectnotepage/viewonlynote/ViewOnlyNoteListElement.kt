/*
 * Shows notes read-only in a three-column grid and loads more as the user scrolls down. The view
 * model's notes flow feeds the shared note adapter. Its view-state flow decides which one of the
 * list, spinner, empty view or error view is visible. Scrolling and the retry button push Unit
 * signals into the event's flows, and the adapter's pages are torn down in onDestroy.
 */
package com.lorvodex.dot_agent_page.selectnotepage.viewonlynote

import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist.MyNoteListAdapter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.reflect.KClass

internal class ViewOnlyNoteListElement :
    IFindViewByIdElement<ViewOnlyNoteListModel, ViewOnlyNoteListEvent, ViewOnlyNoteListViewModel>() {
    override fun getParentViewId(): Int = R.id.select_note_view_only_list_root

    override fun viewModelClass(): KClass<ViewOnlyNoteListViewModel> = ViewOnlyNoteListViewModel::class

    /**
     * Built lazily on first use, which is the adapter assignment in onViewCreated. It shares this
     * element's view-model owner, coroutine scope and DI scope.
     */
    private val adapter by lazy {
        MyNoteListAdapter(
            getViewModelStoreOwner(),
            context,
            null,
            getCoroutineScope(),
            diScope
        )
    }

    override fun onViewCreated(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.select_note_view_only_recycler)
        val progressBar = view.findViewById<View>(R.id.select_note_view_only_loading)
        val emptyView = view.findViewById<LinearLayout>(R.id.select_note_view_only_empty)
        val errorView = view.findViewById<View>(R.id.select_note_view_only_error)
        val retryButton = errorView.findViewById<View>(R.id.select_note_common_retry_btn)

        val spanCount = 3
        recyclerView.layoutManager = GridLayoutManager(view.context, spanCount)
        // Tells the RecyclerView that adapter changes never resize the view itself, so it can skip
        // a full relayout on note updates.
        recyclerView.setHasFixedSize(true)
        // With no item animator, note updates redraw in place without change animations.
        recyclerView.itemAnimator = null

        // 10dp converted to pixels, so at density 3.0 this is 30px.
        val spacing = (10 * view.context.resources.displayMetrics.density).toInt()
        // Spreads the horizontal spacing evenly across the grid columns.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                v: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(v)
                // With spacing 30 and three columns, the left/right offsets are 0/20, 10/10 and
                // 20/0. Every item loses 20px and each gap between columns is 30px.
                val column = position % spanCount
                outRect.set(
                    (column * spacing) / spanCount,
                    0,
                    spacing - ((column + 1) * spacing) / spanCount,
                    spacing
                )
            }
        })

        recyclerView.adapter = adapter

        // Requests the next page when scrolling down close to the end of the list.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger paging.
                if (dy <= 0) return
                val lm = rv.layoutManager as? GridLayoutManager ?: return
                val totalItemCount = lm.itemCount
                val lastVisibleItemPosition = lm.findLastVisibleItemPosition()
                val notes = viewModel.notesFlow.value
                val state = viewModel.viewStateFlow.value
                // Fires once the last visible item is among the final three, for example at
                // position 27 or later when there are 30 items. An empty note list never pages.
                if (lastVisibleItemPosition >= totalItemCount - 3 && notes.isNotEmpty()) {
                    // Blocks paging while the state is loading, empty or error, so scrolling
                    // cannot re-request a page during those states.
                    if (state !is ViewOnlyNoteListViewState.Normal) return
                    // The buffer holds one signal. While one is still pending, tryEmit returns
                    // false and the scroll callback is dropped instead of queuing another request.
                    event.loadMoreFlow.tryEmit(Unit)
                }
            }
        })

        viewModel.notesFlow
            .onEach { adapter.updateNotes(it) }
            .launchIn(getCoroutineScope())

        // Each state shows exactly one of the four views and hides the other three.
        viewModel.viewStateFlow
            .onEach { state ->
                when (state) {
                    ViewOnlyNoteListViewState.Normal -> {
                        recyclerView.visibility = View.VISIBLE
                        progressBar.visibility = View.GONE
                        emptyView.visibility = View.GONE
                        errorView.visibility = View.GONE
                    }

                    ViewOnlyNoteListViewState.Loading -> {
                        recyclerView.visibility = View.GONE
                        progressBar.visibility = View.VISIBLE
                        emptyView.visibility = View.GONE
                        errorView.visibility = View.GONE
                    }

                    ViewOnlyNoteListViewState.Empty -> {
                        recyclerView.visibility = View.GONE
                        progressBar.visibility = View.GONE
                        emptyView.visibility = View.VISIBLE
                        errorView.visibility = View.GONE
                    }

                    ViewOnlyNoteListViewState.Error -> {
                        recyclerView.visibility = View.GONE
                        progressBar.visibility = View.GONE
                        emptyView.visibility = View.GONE
                        errorView.visibility = View.VISIBLE
                    }
                }
            }
            .launchIn(getCoroutineScope())

        // Only emits a signal. What is retried is up to whoever collects retryFlow.
        retryButton.setOnClickListener {
            event.retryFlow.tryEmit(Unit)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.destroyPages()
    }
}
