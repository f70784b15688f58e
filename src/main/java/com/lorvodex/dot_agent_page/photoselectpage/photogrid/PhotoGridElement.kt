/*
 * Shows the photo grid as a three-column RecyclerView driven by the view model's state flow.
 * onViewCreated sets up span sizes, spacing, the adapter and a load-more scroll listener, then
 * collects state. Each state is rebuilt into photos plus at most one full-width footer or empty
 * item. Adapter clicks, selections and retries go to the view model.
 */
package com.lorvodex.dot_agent_page.photoselectpage.photogrid

import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem.PhotoItemModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.reflect.KClass

internal class PhotoGridElement : IFindViewByIdElement<PhotoGridModel, PhotoGridEvent, PhotoGridViewModel>() {

    /**
     * Created on first access, so onDestroy builds it just to destroy its pages if no view was
     * ever created.
     */
    private val adapter by lazy {
        PhotoGridAdapter(
            viewModelStoreOwner = getViewModelStoreOwner(),
            context = context,
            photoClick = { photo -> viewModel.emitPhotoBodyClick(photo) },
            photoSelect = { photo -> viewModel.emitPhotoClick(photo) },
            retry = { viewModel.emitRetry() },
            hostDiScope = diScope
        )
    }

    override fun getParentViewId(): Int? = R.id.photo_grid_recycler_view

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.destroyPages()
    }

    override fun onViewCreated(view: View) {
        val recyclerView = view as RecyclerView

        val gridLayoutManager = GridLayoutManager(recyclerView.context, 3)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Footers and the empty item span all 3 columns, so each gets its own row; an
                // out-of-range position falls back to 1.
                return when (adapter.items.getOrNull(position)) {
                    is PhotoItemModel -> 1
                    is LoadingFooterItem -> 3
                    is ErrorFooterItem -> 3
                    is EmptyStateItem -> 3
                    else -> 1
                }
            }
        }
        recyclerView.layoutManager = gridLayoutManager

        // 3dp in pixels from the system display metrics, e.g. 9 at density 3.0.
        val dividerPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            3f,
            Resources.getSystem().displayMetrics
        ).toInt()

        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                val item = adapter.items.getOrNull(position)

                if (item is LoadingFooterItem || item is ErrorFooterItem || item is EmptyStateItem) {
                    outRect.set(0, 0, 0, dividerPx)
                    return
                }

                val spanCount = 3
                // Column comes from the adapter position, which holds because full-width items
                // only appear after the photos or alone.
                val column = position % spanCount

                // With dividerPx 9, columns get left/right offsets 0/6, 3/3 and 6/0, giving 9px
                // between columns and equal cell widths.
                outRect.left = column * dividerPx / spanCount
                outRect.right = dividerPx - (column + 1) * dividerPx / spanCount
                outRect.top = 0
                outRect.bottom = dividerPx
            }
        })

        // No item animator, so list updates are not animated.
        recyclerView.itemAnimator = null

        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires only when scrolling down with the last item, including any footer,
                // visible; the state checks stop repeat requests while loading, after an error or
                // when nothing is left.
                if (dy <= 0) return
                val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                val itemCount = layoutManager.itemCount
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                val state = viewModel.state.value
                if (lastVisiblePosition >= itemCount - 1 && state.hasMore && !state.isLoading && !state.isError) {
                    viewModel.emitLoadMore()
                }
            }
        })

        // Each state emission rebuilds the whole list, collected in the element's coroutine scope.
        viewModel.state.onEach { model ->
            updateItems(model)
        }.launchIn(getCoroutineScope())
    }

    private fun updateItems(model: PhotoGridModel) {
        val newItems = mutableListOf<Any>()
        // With no photos, an initial load shows nothing, and anything else, even an error, shows
        // the empty state.
        if (model.photoItems.isEmpty()) {
            if (model.isLoading) {
                // 首次加载中，保持空列表，不展示内容
            } else {
                // 确实没有数据，展示空状态
                newItems.add(EmptyStateItem)
            }
        } else {
            newItems.addAll(model.photoItems)
            // The error footer takes precedence; the loading footer needs both hasMore and
            // isLoading.
            when {
                model.isError -> newItems.add(ErrorFooterItem)
                model.hasMore && model.isLoading -> newItems.add(LoadingFooterItem)
            }
        }
        adapter.updateList(newItems)
    }

    override fun viewModelClass(): KClass<PhotoGridViewModel> = PhotoGridViewModel::class
}
