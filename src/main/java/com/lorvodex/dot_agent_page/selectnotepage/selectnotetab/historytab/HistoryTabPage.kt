/*
 * Shows a paged list of notes fetched from AgentDotsRepository.getHistoryNotes and reports the
 * list's selection to the surrounding page. onCreate maps this page's HistoryTabModel state into
 * the HistoryNoteListModel that the child element renders. onViewCreated builds that element's
 * view and wires four flows: selection counts go out to selectTabResults, loading state sets the
 * select mode, list refreshes load the next page, and the first refresh event starts the initial
 * load. loadNoteData updates the shared paging fields on the main thread and emits merged results
 * into dataStates.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.dot_agent_page.network.AgentDotsRepository
import com.lorvodex.dot_agent_page.network.NoteListResponseParser
import com.lorvodex.dot_agent_page.selectnotepage.RestoreData
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.SelectTabResult
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist.HistoryNoteListElement
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist.HistoryNoteListModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class HistoryTabPage(
    private val _viewModelStoreOwner: ViewModelStoreOwner,
    private val _context: Context,
    private val restore: ((Int) -> RestoreData?)? = null
) : IViewPage<HistoryTabModel, HistoryTabEvent, HistoryTabViewModel>() {

    /**
     * The same instance is handed to the base class through createDataFlow, and loadNoteData reads
     * its current value to append pages.
     */
    private val dataStates = MutableStateFlow<DataState<HistoryTabModel>>(DataState.NotStarted)
    private val element = HistoryNoteListElement()
    private val disposables = CompositeDisposable()

    /**
     * Set before a request starts and cleared in both the success and error callbacks, so only one
     * request runs at a time.
     */
    private var loading = false
    private var hasMore = true
    /**
     * Ensures only the first refresh event triggers a full load; later refresh events are ignored
     * on that path.
     */
    private var initialized = false
    /**
     * Null means the first page; after each response it holds the response's nextCursor for the
     * next load-more call.
     */
    private var cursor: String? = null
    /**
     * The server's notesTotal, used by countFor when the selection is ALL or DISABLE.
     */
    private var totalCount = 0

    private val context: Context = _context
    override fun getContext(): Context = context
    private val viewModelStoreOwner: ViewModelStoreOwner = _viewModelStoreOwner
    override fun getViewModelStoreOwner(): ViewModelStoreOwner = viewModelStoreOwner
    override fun viewModelClass(): KClass<HistoryTabViewModel> = HistoryTabViewModel::class
    override fun createDataFlow(): MutableStateFlow<DataState<HistoryTabModel>> = dataStates

    override fun createView(context: Context, parent: ViewGroup?): View {
        return LayoutInflater.from(context).inflate(R.layout.select_note_history_tab, parent, false)
    }

    override fun onCreate() {
        super.onCreate()
        // Each page state is converted for the child list; Error passes through unchanged, and
        // Loading and NotStarted are re-created as the child's own states.
        addChild(element) {
            it.map { state ->
                when (state) {
                    is DataState.Success -> {
                        val value = state.value
                        val notes = value?.historyNotes ?: emptyList()
                        val isLoading = value?.isLoading ?: false

                        // Empty only when loading has finished and the list is non-null and empty,
                        // so a null note list or a null value gives false.
                        val isEmpty =
                            value?.let { !it.isLoading && it.historyNotes?.isEmpty() == true }
                                ?: false
                        DataState.Success(
                            HistoryNoteListModel(
                                notes = notes,
                                selectMode = com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist.SelectMode.NORMAL,
                                isLoading = isLoading,
                                isEmpty = isEmpty,

                                hasMore = true
                            )
                        )
                    }

                    is DataState.Error -> state
                    is DataState.Loading -> DataState.Loading
                    is DataState.NotStarted -> DataState.NotStarted
                }
            }
        }
    }

    override fun onViewCreated(view: View) {
        // If the root view is not a ViewGroup, the element view is never built and none of the
        // flows below are collected.
        val container = view as? ViewGroup ?: return

        element.view(view.context, container)

        val listEvent = element.event
        // Each count change rebuilds the whole result from the element, converting the list's
        // SelectMode into the collect tab's SelectMode; top note ids are sent only in ALL mode.
        listEvent.countFlow.onEach {
            val mode = element.currentSelectMode()
            val mappedMode = when (mode) {
                com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist.SelectMode.ALL -> SelectMode.ALL
                com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist.SelectMode.NORMAL -> SelectMode.NORMAL
                com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist.SelectMode.DISABLE -> SelectMode.DISABLE
            }
            val ids = element.getSelectedNoteIds()
            this.event.selectTabResults.emit(
                SelectTabResult(
                    5,
                    mappedMode,
                    ids,
                    if (mode == com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist.SelectMode.ALL) element.getTopNoteIds() else emptyList(),
                    element.getPreviewNoteIds(),
                    countFor(mappedMode, ids)
                )
            )
        }.launchIn(getCoroutineScope())
        // While loading is true the list is switched to ALL mode, and it returns to NORMAL when
        // loading becomes false.
        this.event.loadingState.onEach { isLoading ->
            val targetMode = if (isLoading)
                com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist.SelectMode.ALL
            else
                com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist.SelectMode.NORMAL
            listEvent.selectModeFlow.emit(targetMode)
        }.launchIn(getCoroutineScope())

        // A refresh from the list requests the next page, and is skipped once the server reports
        // no more notes or a request is already running.
        listEvent.refreshFlow.onEach {
            if (hasMore && !loading) {
                loadNoteData(true)
            }
        }.launchIn(getCoroutineScope())

        event.refreshEvents.onEach {
            if (!initialized) {
                initialized = true
                loadNoteData()
            }
        }.launchIn(getCoroutineScope())
    }

    private fun loadNoteData(loadMore: Boolean = false) {
        if (loading) return
        loading = true

        // Only a first-page load emits Loading, so the existing list stays on screen while more
        // pages are fetched.
        if (!loadMore) {
            getCoroutineScope().launch {
                dataStates.emit(DataState.Loading)
            }
        }

        // Requests pages of 20, passing the saved cursor only when loading more; the network call
        // runs on the IO scheduler and the callbacks run on the main thread.
        val disposable = AgentDotsRepository
            .instance.getHistoryNotes(if (loadMore) cursor else null, 20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                loading = false
                hasMore = !response.hasNoMore
                cursor = response.nextCursor
                totalCount = response.notesTotal

                val noteCards = NoteListResponseParser.parseNotes(
                    response = response,
                    tabName = "历史浏览"
                )

                getCoroutineScope().launch {
                    val prev = dataStates.value
                    // For a load-more, the new cards are appended to the current list, for example
                    // 20 shown plus 20 fetched gives 40; a first-page load discards the previous
                    // notes.
                    val prevNotes = if (loadMore && prev is DataState.Success) {
                        prev.value?.historyNotes ?: emptyList()
                    } else emptyList()

                    val models = prevNotes + noteCards
                    dataStates.emit(
                        DataState.Success(
                            HistoryTabModel(
                                historyNotes = models,

                                isLoading = false
                            )
                        )
                    )
                    // Selection is restored only after the first page arrives. The saved mode is
                    // converted back to the list's SelectMode. Without saved data, an empty NORMAL
                    // result with count 0 is emitted instead.
                    if (!loadMore) {
                        val restored = restore?.invoke(5)
                        if (restored != null) {
                            val mappedMode = when (restored.selectMode) {
                                SelectMode.ALL -> com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist.SelectMode.ALL
                                SelectMode.DISABLE -> com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist.SelectMode.DISABLE
                                SelectMode.NORMAL -> com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist.SelectMode.NORMAL
                            }
                            element.restoreSelectState(mappedMode, restored.idList)
                        } else {
                            this@HistoryTabPage.event.selectTabResults.emit(// initial emit
                                SelectTabResult(
                                    5,
                                    SelectMode.NORMAL,
                                    emptyList(),
                                    emptyList(),
                                    emptyList(),
                                    0
                                )
                            )
                        }
                    }
                }
            }, { throwable ->
                loading = false

                // A failed load-more emits nothing and leaves the current list in place; only a
                // failed first load replaces the state with an Error.
                getCoroutineScope().launch {
                    if (!loadMore) {
                        dataStates.emit(
                            DataState.Error(
                                Exception("加载历史浏览笔记失败")
                            )
                        )
                    }
                }
            })

        // Kept so that onDestroy can dispose pending requests.
        disposables.add(disposable)

    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    /**
     * With totalCount 120 and 3 selected ids, the count is 3 in NORMAL, 120 in ALL and 117 in
     * DISABLE.
     */
    private fun countFor(mode: SelectMode, ids: List<String>): Int = when (mode) {
        SelectMode.NORMAL -> ids.size
        SelectMode.ALL -> totalCount
        SelectMode.DISABLE -> totalCount - ids.size
    }

}
