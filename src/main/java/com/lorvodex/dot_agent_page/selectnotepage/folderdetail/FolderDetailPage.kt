/*
 * Shows the notes of one folder in a three-column grid and lets the user select some of them and
 * confirm the choice. loadBoardNotes fetches pages of twenty notes on an IO thread and merges each
 * page into pageDataFlow, which createDataFlow hands to the base page as its model source.
 * onViewCreated collects the view model's flows to drive the adapter, select-all checkbox, title,
 * header icon and confirm button. Every selection change goes through the view model and is
 * broadcast as a FolderDetailSelectionChangedAction. Confirming emits the built result on
 * event.resultFlow, and closing emits on event.closeFlow. The cursor, loading and hasMore fields
 * are shared between the loader and the scroll listener.
 */
package com.lorvodex.dot_agent_page.selectnotepage.folderdetail

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.lorvodex.android.impression.wrapper.SimpleRecycleViewItemImpressionWrapper
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.base.terpsi.tracker.initElementTrackerList
import com.lorvodex.business_framework.action_dispatcher.GlobalActionDispatcher
import com.lorvodex.dot_agent_page.network.AgentDotsRepository
import com.lorvodex.dot_agent_page.network.NoteListResponseParser
import com.lorvodex.dot_agent_page.selectnotepage.FolderDetailSelectionChangedAction
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.CollectNoteListAdapter
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode
import com.lorvodex.dot_agent_page.util.ConfirmBtnHelper
import com.lorvodex.systembar.SystemBarsManager
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.skin.base.SkinThemeIndex
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

class FolderDetailPage(
    private val folderId: String,
    private val initialSelectMode: SelectMode,
    private val initialSelectedIds: List<String>,
    private val selectable: Boolean,
    private val _viewModelStoreOwner: ViewModelStoreOwner,
    private val mContext: Context
) : IViewPage<FolderDetailModel, FolderDetailEvent, FolderDetailViewModel>() {

    /**
     * Assigned only in onViewCreated. The skin listener reads it, so that listener is registered
     * only after this assignment.
     */
    private lateinit var confirmBtn: TextView

    private var adapter: CollectNoteListAdapter? = null
    /**
     * Holds the next page's cursor from the last response. A null is sent for a first load, so the
     * server starts from the beginning.
     */
    private var cursor: String? = null
    /**
     * Set while a request is in flight, so repeated scroll callbacks cannot start overlapping
     * loads.
     */
    private var loading = false
    /**
     * Becomes false once a response reports hasNoMore, after which the scroll listener stops
     * requesting pages.
     */
    private var hasMore = true

    /**
     * Guards make each posted impression fire once per page instance, even if the view is created
     * again.
     */
    private var backImpressionTracked = false
    private var selectAllImpressionTracked = false
    private val disposables = CompositeDisposable()

    /**
     * Seeded with the theme at construction and updated by skinListener. It is one input of the
     * header-icon combine in onViewCreated.
     */
    private val nightMode =
        kotlinx.coroutines.flow.MutableStateFlow(isNightMode())

    /**
     * On a skin change, reapplies whichever confirm-button style matches the current enabled
     * state, so the button is restyled under the new skin without changing that state.
     */
    private val skinListener = SkinManager.OnSkinChangeListener { _, _, _ ->
        nightMode.value = isNightMode()
        if (confirmBtn.isEnabled) {
            ConfirmBtnHelper.setEnabledStyle(confirmBtn)
        } else {
            ConfirmBtnHelper.setDisabledStyle(confirmBtn)
        }
    }

    /**
     * Starts as a Success with an empty list, isLoading true and the initial selection. The page
     * can therefore render its selection state before the first response arrives.
     */
    private val pageDataFlow = kotlinx.coroutines.flow.MutableStateFlow<DataState<FolderDetailModel>>(
        DataState.Success(
            FolderDetailModel(
                folderId = folderId,
                noteList = emptyList(),
                selectedIds = initialSelectedIds,
                selectMode = initialSelectMode,
                isLoading = true
            )
        )
    )

    private val impressionWrapper: SimpleRecycleViewItemImpressionWrapper by lazy {
        SimpleRecycleViewItemImpressionWrapper(mContext, 200)
    }

    /**
     * Copies the three arguments onto the view model. Every tracker call on this page reads them
     * from there, so posted impressions only see values set before they run.
     */
    fun setSourceInfo(dotsSessionId: String, sourceContent: String, searchResultSource: String) {
        viewModel.source = dotsSessionId
        viewModel.folderId = sourceContent
        viewModel.folderName = searchResultSource
    }

    /**
     * Returns at once if a load is already running. A load-more call sends the stored cursor,
     * while any other call sends null and so reloads from the first page. The loading flag is
     * cleared in both the success and the error callback.
     */
    fun loadBoardNotes(isLoadMore: Boolean = false) {
        if (loading) return
        loading = true

        val disposable = AgentDotsRepository.instance.getBoardNotes(
            folderId,
            if (isLoadMore) cursor else null,
            20
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                loading = false
                // Updates the paging state before parsing, so the scroll listener sees the new
                // cursor and hasMore as soon as loading is false.
                hasMore = !response.hasNoMore
                cursor = response.nextCursor
                val newList = NoteListResponseParser.parseNotes(response, folderId)
                // The merge runs in the page's coroutine scope because emitting to pageDataFlow is
                // a suspending call.
                getCoroutineScope().launch {
                    val oldState = (pageDataFlow.value as? DataState.Success)?.value
                    // On load-more the new page is appended to the current list, so 20 existing
                    // notes plus 20 new ones give 40. Otherwise the list is replaced. The same
                    // rule keeps or resets the selected ids and the select mode. If the current
                    // state is not a Success, even a load-more falls back to an empty list and the
                    // initial selection.
                    val oldList = if (isLoadMore && oldState != null) {
                        oldState.noteList
                    } else {
                        emptyList()
                    }
                    val mergedList = oldList + newList
                    val mergedSelectedIds = if (isLoadMore && oldState != null) {
                        oldState.selectedIds
                    } else {
                        initialSelectedIds
                    }
                    val mergedSelectMode = if (isLoadMore && oldState != null) {
                        oldState.selectMode
                    } else {
                        initialSelectMode
                    }
                    pageDataFlow.emit(
                        DataState.Success(
                            FolderDetailModel(
                                folderId = folderId,
                                noteList = mergedList,
                                selectedIds = mergedSelectedIds,
                                selectMode = mergedSelectMode,
                                isLoading = false,
                                pageTitle = response.pageTitle,
                                pageTitleIconUrl = response.pageTitleIconUrl,
                                pageTitleDarkIconUrl = response.pageTitleDarkIconUrl,
                            )
                        )
                    )
                }
            }, { e ->
                loading = false
                e.printStackTrace()
            })
        // Tracked so that onDestroy can dispose it. Disposing stops a pending response from
        // touching the page after destruction.
        disposables.add(disposable)
    }

    override fun createView(context: Context, parent: ViewGroup?): View {
        return LayoutInflater.from(context).inflate(R.layout.folder_detail_page, parent, false)
    }

    override fun onCreate() {
        // Sets the select-all flag from selectable before the base onCreate runs, then starts the
        // first page load with no cursor.
        diScope.initElementTrackerList()
        viewModel.selectAllChecked = selectable
        super.onCreate()
        loadBoardNotes()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels in-flight requests. The adapter's pages are then destroyed and the adapter is
        // dropped, so flow collectors that still call adapter?.updateNotes do nothing.
        disposables.dispose()
        adapter?.destroyPages()
        adapter = null
        SkinManager.getInstance(mContext)?.removeSkinChangeListener(skinListener)
    }

    override fun onViewCreated(view: View) {
        val closeBtn = view.findViewById<View>(R.id.folder_detail_btn_close)
        val header = view.findViewById<View>(R.id.folder_detail_header)
        // The header takes the top inset and, further down, the bottom bar takes the bottom inset,
        // so content stays clear of both system bars.
        SystemBarsManager.attachInsetsListener(
            header,
            applyTopPadding = true,
            applyBottomPadding = false
        )

        // Posting defers the back-button impression until the view is attached and laid out.
        closeBtn.post {
            if (!backImpressionTracked) {
                backImpressionTracked = true
                UBATrackerUtils.dotsAlbumDetailBackImpression(
                    viewModel.folderId, viewModel.folderName, viewModel.source
                )
            }
        }

        closeBtn.setOnClickListener {
            UBATrackerUtils.dotsAlbumDetailBackClick(
                viewModel.folderId, viewModel.folderName, viewModel.source
            )
            getCoroutineScope().launch { event.closeFlow.emit(Unit) }
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.folder_detail_recycler)

        // Each toggle first updates the view model and then dispatches the rebuilt full selection,
        // so listeners always receive the state after the change.
        adapter = CollectNoteListAdapter(
            viewModelStoreOwner = _viewModelStoreOwner,
            context = mContext,
            onSelectChanged = { noteId, selected ->
                getCoroutineScope().launch {
                    viewModel.handleNoteSelectChanged(noteId, selected)
                    GlobalActionDispatcher.dispatch(
                        FolderDetailSelectionChangedAction(viewModel.buildResult())
                    )
                }
            },
            coroutineScope = getCoroutineScope(),
            hostDiScope = diScope
        )
        recyclerView.layoutManager = GridLayoutManager(mContext, 3)
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = null

        // Converts 10 dp to pixels; at a density of 3 this gives 30 px.
        val spacingPx = (mContext.resources.displayMetrics.density * 10).toInt()
        // Splits the horizontal spacing evenly across the three grid columns
        recyclerView.addItemDecoration(
            object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val position = parent.getChildAdapterPosition(view)
                    val column = position % 3

                    // Each column gets two thirds of the spacing in total, and the outer edges get
                    // none. With 30 px: column 0 has left 0 and right 20, column 1 has left 10 and
                    // right 10, and column 2 has left 20 and right 0.
                    outRect.left = spacingPx * column / 3
                    outRect.right = spacingPx - spacingPx * (column + 1) / 3
                    outRect.top = 0
                    outRect.bottom = spacingPx
                }
            }
        )
        recyclerView.adapter = adapter
        impressionWrapper.attachRecyclerView(recyclerView)
        impressionWrapper.startImpression()

        // Loads the next page when scrolling down near the end of the list
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Ignores upward scrolls and zero-distance callbacks, so loads start only while
                // moving toward the end.
                if (dy <= 0) return
                val layoutManager = rv.layoutManager as? GridLayoutManager ?: return
                val totalItemCount = layoutManager.itemCount
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // Triggers when one of the last three items, one grid row, is visible. With 40
                // items, a last visible position of 37 or more starts the next load.
                if (lastVisible >= totalItemCount - 3) {
                    if (hasMore && !loading) {
                        loadBoardNotes(isLoadMore = true)
                    }
                }
            }
        })

        val bottomBar = view.findViewById<View>(R.id.folder_detail_bottom_bar)
        val selectAllArea = view.findViewById<View>(R.id.folder_detail_select_all_area)
        val checkboxIcon = view.findViewById<ImageView>(R.id.folder_detail_checkbox_icon)
        confirmBtn = view.findViewById(R.id.folder_detail_confirm_btn)

        SkinManager.getInstance(mContext)?.addSkinChangeListener(skinListener)
        SystemBarsManager.attachInsetsListener(
            bottomBar,
            applyTopPadding = false,
            applyBottomPadding = true
        )

        selectAllArea.post {
            if (!selectAllImpressionTracked) {
                selectAllImpressionTracked = true
                UBATrackerUtils.dotsAlbumDetailSelectAllImpression(
                    viewModel.folderId, viewModel.folderName, viewModel.source
                )
            }
        }

        viewModel.noteList.onEach {
            adapter?.updateNotes(it)
        }.launchIn(getCoroutineScope())

        // DISABLE shows the same unselected icon as NONE; only ALL shows the checked icon.
        viewModel.checkboxState.onEach { state ->
            val iconRes = when (state) {
                FolderCheckboxState.ALL -> R.drawable.select_note_ic_checkbox_all
                FolderCheckboxState.NONE,
                FolderCheckboxState.DISABLE -> R.drawable.preview_note_check_box_unselected
            }
            checkboxIcon.setBackgroundDrawable(SkinResourcesUtils.getSkinDrawable(iconRes))
        }.launchIn(getCoroutineScope())

        val headerIcon = view.findViewById<ImageView>(R.id.folder_detail_title_icon)
        val headerTitle = view.findViewById<TextView>(R.id.folder_detail_title)

        viewModel.headerTitle.onEach {
            headerTitle.text = it
        }.launchIn(getCoroutineScope())

        // Uses the night icon in night mode when one is available
        combine(
            viewModel.countText,
            viewModel.subtitle,
            nightMode
        ) { day, night, isNight ->
            if (isNight && night.isNotEmpty()) night else day
        }.onEach { iconUrl ->
            headerIcon.visibility = if (iconUrl.isEmpty()) View.GONE else View.VISIBLE
        }.launchIn(getCoroutineScope())

        // The confirm impression is tracked only when the button goes from disabled to enabled, so
        // repeated true emissions do not track it again.
        viewModel.allSelected.onEach { canConfirm ->
            if (!confirmBtn.isEnabled && canConfirm) {
                UBATrackerUtils.dotsAlbumDetailConfirmImpression(viewModel.folderId, viewModel.folderName, viewModel.source)
            }
            confirmBtn.isEnabled = canConfirm
            if (confirmBtn.isEnabled) {
                ConfirmBtnHelper.setEnabledStyle(confirmBtn)
            } else {
                ConfirmBtnHelper.setDisabledStyle(confirmBtn)
            }
        }.launchIn(getCoroutineScope())

        selectAllArea.setOnClickListener {
            UBATrackerUtils.dotsAlbumDetailSelectAllClick(viewModel.folderId, viewModel.folderName, viewModel.source)
            getCoroutineScope().launch {
                // Tapping while all notes are selected clears the selection. From NONE or DISABLE
                // it selects all. The new result is dispatched afterwards either way.
                if (viewModel.checkboxState.value == FolderCheckboxState.ALL) {
                    viewModel.cancelAll()
                } else {
                    viewModel.selectAll()
                }
                GlobalActionDispatcher.dispatch(
                    FolderDetailSelectionChangedAction(viewModel.buildResult())
                )
            }
        }

        confirmBtn.setOnClickListener {
            // The result is emitted only while the button is enabled, that is, while allSelected
            // last emitted true.
            if (confirmBtn.isEnabled) {
                UBATrackerUtils.dotsAlbumDetailConfirmClick(viewModel.folderId, viewModel.folderName, viewModel.source)
                getCoroutineScope().launch {
                    event.resultFlow.emit(viewModel.buildResult())
                }
            }
        }
    }

    /**
     * The base page observes this same flow, so every emit in loadBoardNotes reaches it.
     */
    override fun createDataFlow(): kotlinx.coroutines.flow.MutableStateFlow<DataState<FolderDetailModel>> {
        return pageDataFlow
    }

    /**
     * Lets callers outside the page change the select-all state through the view model.
     */
    suspend fun updateSelectAll(selected: Boolean) {
        viewModel.updateAllSelected(selected)
    }

    private fun isNightMode(): Boolean {
        // Returns false when no SkinManager instance is available.
        return SkinManager.getInstance(mContext)?.skinTheme == SkinThemeIndex.SKIN_THEME_NIGHT
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun getViewModelStoreOwner(): ViewModelStoreOwner {
        return _viewModelStoreOwner
    }

    override fun viewModelClass(): KClass<FolderDetailViewModel> {
        return FolderDetailViewModel::class
    }
}
