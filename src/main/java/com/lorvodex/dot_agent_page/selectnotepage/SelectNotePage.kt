/*
 * Runs a note-picking screen built from three child elements (header, tab list and bottom confirm
 * bar), all fed from one page-level flow of SelectNoteModel. onCreate attaches each child with a
 * mapper that turns the page state into that child's own model. onViewCreated then subscribes to
 * the children's events, writes selections into the view model's caches and into the page model,
 * and turns confirm requests into a result JSON emitted on the page event. The view model keeps
 * the selections and tracking fields, while dataState carries only what the bottom bar renders.
 */
package com.lorvodex.dot_agent_page.selectnotepage

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelStoreOwner

import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.base.terpsi.tracker.initElementTrackerList
import com.lorvodex.business_framework.action_dispatcher.GlobalActionDispatcher
import com.lorvodex.dot_agent_page.selectnotepage.bottomconfirmbar.BottomConfirmBarElement
import com.lorvodex.dot_agent_page.selectnotepage.bottomconfirmbar.BottomConfirmBarEvent
import com.lorvodex.dot_agent_page.selectnotepage.bottomconfirmbar.BottomConfirmBarModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnoteheader.SelectNoteHeaderElement
import com.lorvodex.dot_agent_page.selectnotepage.selectnoteheader.SelectNoteHeaderEvent
import com.lorvodex.dot_agent_page.selectnotepage.selectnoteheader.SelectNoteHeaderModel
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.SelectNoteTabElement
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.SelectNoteTabEvent
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.SelectNoteTabModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import kotlin.reflect.KClass

class SelectNotePage(
    private val _viewModelStoreOwner: ViewModelStoreOwner,
    private val mContext: Context,
    private val initialNoteId: String?
) : IViewPage<SelectNoteModel, SelectNoteEvent, SelectNoteViewModel>() {

    private val headerElement: SelectNoteHeaderElement = SelectNoteHeaderElement()
    /**
     * The lambdas read viewModel only when the tab element asks for restore data, so nothing
     * touches viewModel while the page's fields are being initialized.
     */
    private val tabElement: SelectNoteTabElement = SelectNoteTabElement(
        restoreByIndex = { tabIndex -> viewModel.getRestoreDataByTabId(tabIndex) },
        restoreByKey = { folderId -> viewModel.getRestoreDataByFolderId(folderId) },
        restoreMapProvider = { viewModel.getFolderRestoreData() }
    )
    private val bottomBarElement: BottomConfirmBarElement = BottomConfirmBarElement()

    /**
     * Mirrors the last value of the bottom bar's selectableEvent; it stays false until that event
     * first emits.
     */
    var confirmEnabled: Boolean = false
        private set

    override fun getViewModelStoreOwner(): ViewModelStoreOwner = _viewModelStoreOwner
    override fun getContext(): Context = mContext

    /**
     * Picks the tracking module name sent with a confirm click. For example, tab 0 with a count of
     * 2 gives "collected_notecollection_selection_module", tab 0 with any other count gives
     * "collected_note_selection_module", and an unknown tab such as 7 falls back to the collected
     * module.
     */
    private fun getSelectionModule(): String {
        val currentTab = viewModel.selectedTabState.value
        val selectedCount = viewModel.selectedCountState.value

        return when (currentTab) {
            0 -> {
                if (selectedCount == 2) "collected_notecollection_selection_module"
                else "collected_note_selection_module"
            }   // 收藏
            1 -> "liked_note_selection_module"  // 点赞
            2 -> "mynotes_note_selection_module"  // 我的笔记
            3 -> "history_note_selection_module"  // 浏览历史
            else -> "collected_note_selection_module"  // 默认
        }
    }

    /**
     * Copies the four tracking values onto the view model under different names: pageStatus
     * becomes noteSource, sourceContent becomes sourceKey and searchResultSource becomes pageId.
     */
    fun updateTrackingInfo(dotsSessionId: String, pageStatus: String, sourceContent: String, searchResultSource: String) {
        viewModel.sessionId = dotsSessionId
        viewModel.noteSource = pageStatus
        viewModel.sourceKey = sourceContent
        viewModel.pageId = searchResultSource
    }

    /**
     * Starts as Success with a default model, so children get a Success state at once instead of
     * NotStarted; createDataFlow hands this same instance to the base class.
     */
    private val dataState = MutableStateFlow<DataState<SelectNoteModel>>(
        DataState.Success(SelectNoteModel())
    )

    /**
     * Takes the current model, or a fresh default if the state is not Success, applies the
     * transform and emits the result. For example, a model with currentTabIndex 0 given
     * copy(currentTabIndex = 2) is emitted with only that field changed.
     */
    private suspend fun updatePageModel(update: SelectNoteModel.() -> SelectNoteModel){
        val current = (dataState.value as? DataState.Success)?.value ?: SelectNoteModel()
        dataState.emit(DataState.Success(current.update()))
    }

    /**
     * Inflates the layout without attaching it to parent, then lets each element bind its views
     * inside that root.
     */
    override fun createView(context: Context, parent: ViewGroup?): View {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.select_note_page, parent, false) as ViewGroup

        headerElement.view(context, view)
        tabElement.view(context, view)
        bottomBarElement.view(context, view)

        return view
    }

    override fun onCreate() {
        diScope.initElementTrackerList()
        super.onCreate()

        // A null initialNoteId skips restoring, so the page opens with no prior selection.
        initialNoteId?.let { viewModel.restoreFromJson(it) }

        // The header ignores the page model: every Success is mapped to a new, empty header model,
        // and the other states pass through unchanged.
        addChild(headerElement) { upStream ->
            upStream.map { oState ->
                when (oState) {
                    is DataState.NotStarted -> {
                        DataState.NotStarted
                    }

                    is DataState.Loading -> {
                        DataState.Loading
                    }

                    is DataState.Success -> {
                        val value = oState.value
                        val model = SelectNoteHeaderModel()
                        DataState.Success(model)
                    }

                    is DataState.Error -> oState
                }
            }
        }
        // Like the header, the tab element gets an empty model on Success; its data comes from the
        // restore lambdas and the events wired in onViewCreated.
        addChild(tabElement) { upStream ->
            upStream.map { oState ->
                when (oState) {
                    is DataState.NotStarted -> {
                        DataState.NotStarted
                    }

                    is DataState.Loading -> {
                        DataState.Loading
                    }

                    is DataState.Success -> {
                        val value = oState.value
                        val model = SelectNoteTabModel()
                        DataState.Success(model)
                    }

                    is DataState.Error -> oState
                }
            }
        }
        // Only the bottom bar's model is built from page data.
        addChild(bottomBarElement) { upStream ->
            upStream.map { oState ->
                when (oState) {
                    is DataState.NotStarted -> {
                        DataState.NotStarted
                    }

                    is DataState.Loading -> {
                        DataState.Loading
                    }

                    is DataState.Success -> {
                        val value = oState.value
                        // Fallbacks are an empty map, tab 0 and sub-tab 1. hasFolderDetailResults
                        // is read from the view model only while mapping, so the bar sees a change
                        // only on the next dataState emission.
                        val model = BottomConfirmBarModel(
                            allTabResults = value?.allTabResults ?: emptyMap(),
                            currentTabIndex = value?.currentTabIndex ?: 0,
                            collectActiveSubTabId = value?.collectActiveSubTabId ?: 1,
                            hasFolderDetailResults = viewModel.hasFolderDetailResults(),
                        )
                        DataState.Success(model)
                    }

                    is DataState.Error -> oState
                }
            }
        }
    }

    /**
     * Each child event is cast to its concrete type and collected in the page's coroutine scope.
     */
    override fun onViewCreated(view: View) {
        (headerElement.event as SelectNoteHeaderEvent).closeEvent
            .onEach {
                UBATrackerUtils.dotsNoteSelectionCloseClick()
                // A close click is tracked first, then reported upward as a reset.
                event.resetSignal.emit(Unit)
            }
            .launchIn(getCoroutineScope())

        (tabElement.event as SelectNoteTabEvent).selectTabResults
            .onEach { result ->
                viewModel.cacheTabResult(result)
                // The result is cached in the view model first, so the page model receives the
                // whole merged map rather than just this one result.
                updatePageModel {
                    this.copy(allTabResults = viewModel.tabResults.value)
                }
            }
            .launchIn(getCoroutineScope())

        (tabElement.event as SelectNoteTabEvent).tabIndexRequests
            .onEach { result ->
                viewModel.setSelectedTab(result)
                // A tab switch is saved in the view model and copied into the page model so the
                // bottom bar sees the new index.
                updatePageModel {
                    this.copy(currentTabIndex = result)
                }
            }
            .launchIn(getCoroutineScope())

        (tabElement.event as SelectNoteTabEvent).tabIndexStates
            .onEach { result ->
                viewModel.setSelectedCount(result)
                // The same sub-tab value goes both to setSelectedCount and to
                // collectActiveSubTabId.
                updatePageModel {
                    this.copy(collectActiveSubTabId = result)
                }
            }
            .launchIn(getCoroutineScope())

        (tabElement.event as SelectNoteTabEvent).folderOpenRequests
            .onEach { selectTabResult ->
                event.folderOpenEvent.emit(selectTabResult)
            }
            .launchIn(getCoroutineScope())

        // Folder-detail results arriving from outside are cached and then pushed down to the tab
        // element. Results coming up from the tab element below are only cached, not sent back.
        event.folderDetailEvent
            .onEach { result ->
                viewModel.cacheFolderDetailResult(result)
                (tabElement.event as SelectNoteTabEvent).folderDetailUpdates.emit(result)
            }
            .launchIn(getCoroutineScope())

        (tabElement.event as SelectNoteTabEvent).folderDetailResults
            .onEach { result ->
                viewModel.cacheFolderDetailResult(result)
            }
            .launchIn(getCoroutineScope())

        // Entering folder detail clears its cached picks, leaving keeps them, and either way the
        // flag is passed to the tab element.
        getCoroutineScope().launch {
            (bottomBarElement.event as BottomConfirmBarEvent).secondBoolEvent
                .collect { isInFolderDetail ->
                    if (isInFolderDetail) {
                        // 进入文件夹详情时清空选择，返回(isInFolderDetail=false)时保留
                        viewModel.clearFolderDetailResults()
                    }
                    (tabElement.event as SelectNoteTabEvent).visibilityStates.emit(isInFolderDetail)
                }
        }

        // Confirm click: build the result JSON and emit it
        (bottomBarElement.event as BottomConfirmBarEvent).unitEvent
            .onEach {
                // Tracking runs before the JSON is built, using the tab and count that are current
                // at click time.
                UBATrackerUtils.dotsNoteSelectionConfirmClick(getSelectionModule())
                val json = viewModel.buildResultJson()
                Log.d("SelectNotePage", "onConfirm: json=$json")
                event.folderIdEvent.emit(json)
            }
            .launchIn(getCoroutineScope())

        // Confirm requested through the page event, without click tracking
        event.confirmEvent
            .onEach {
                // Builds and emits the same JSON as a confirm click, through the same
                // folderIdEvent.
                val json = viewModel.buildResultJson()
                Log.d("SelectNotePage", "onConfirm: json=$json")
                event.folderIdEvent.emit(json)
            }
            .launchIn(getCoroutineScope())

        (bottomBarElement.event as BottomConfirmBarEvent).selectableEvent.onEach {
            // The field is set before dispatching, so it already holds the new value when the
            // action goes out.
            confirmEnabled = it
            GlobalActionDispatcher.dispatch(ParentConfirmEnabledChangedAction(it))
        }.launchIn(getCoroutineScope())

        // 统计选择页关闭按钮曝光
        UBATrackerUtils.dotsNoteSelectionCloseImpression()
    }

    /**
     * Returns the same instance that updatePageModel emits into, so every update reaches the
     * children's mappers.
     */
    override fun createDataFlow(): MutableStateFlow<DataState<SelectNoteModel>> {
        return dataState
    }

    /**
     * Tells the base class which view model type to get from the store owner.
     */
    override fun viewModelClass(): KClass<SelectNoteViewModel> {
        return SelectNoteViewModel::class
    }
}
