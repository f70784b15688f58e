/*
 * Shows the "my notes" tab of the note picker: it pages the user's notes from AgentDotsRepository,
 * publishes them through a DataState flow and tracks which notes are selected. loadNoteData drives
 * an RxJava request whose result is folded into dataState inside a coroutine. onCreate maps that
 * flow into the model of the child MyNoteListElement. onViewCreated wires the page's events to the
 * list element and back. The first load starts only when a unitEvents signal arrives after the
 * view exists, and it restores any saved selection once that first page is in.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab

import android.content.Context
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
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist.MyNoteListElement
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist.MyNoteListModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.reflect.KClass
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * restoreProvider is given a tab id and returns the saved selection for that tab, or null when
 * none was kept.
 */
class MyNoteTabPage(
    private val _viewModelStoreOwner: ViewModelStoreOwner,
    private val _context: Context,
    private val restoreProvider: ((Int) -> RestoreData?)? = null
) : IViewPage<MyNoteTabModel, MyNoteTabEvent, MyNoteTabViewModel>() {

    override fun getViewModelStoreOwner(): ViewModelStoreOwner = _viewModelStoreOwner
    override fun getContext(): Context = _context

    /**
     * Holds the total count from the last successful response, not the number of loaded rows, so
     * selection counts cover notes that have not been paged in yet.
     */
    private var notesTotal: Int = 0

    /**
     * In ALL mode every note counts. In NORMAL mode only the listed ids count. DISABLE treats the
     * ids as exclusions, so a total of 30 with 3 ids gives 27.
     */
    private fun countSelected(selectMode: SelectMode, selectedIds: List<String>): Int {
        return when (selectMode) {
            SelectMode.ALL -> notesTotal
            SelectMode.NORMAL -> selectedIds.size
            SelectMode.DISABLE -> notesTotal - selectedIds.size
        }
    }

    /**
     * This flow is returned by createDataFlow and feeds both the base page and the child list
     * mapping in onCreate.
     */
    private val dataState = MutableStateFlow<DataState<MyNoteTabModel>>(DataState.NotStarted)
    private val noteListElement = MyNoteListElement() // 创建我的笔记列表组件实例
    private val disposables = CompositeDisposable() // 用于管理RxJava订阅的disposable集合

    // 分页相关状态
    private var nextCursor: String? = null  // 下一页的游标
    /**
     * Starts true so that the first load-more check passes before any response arrives.
     */
    private var hasMore: Boolean = true     // 是否还有更多数据
    /**
     * Set before the request and cleared in both the success and error callbacks, so only one
     * request is in flight at a time.
     */
    private var isLoading: Boolean = false  // 是否正在加载

    /**
     * 加载我的笔记数据
     *
     * 调用笔记API获取用户的笔记列表，支持分页和取消订阅
     * 根据isRefresh标识决定是重置列表还是追加数据
     *
     * @param isRefresh true:加载下一页(追加数据), false:首次加载(重置列表)
     */
    fun loadNoteData(isRefresh: Boolean = false) {
        // Any call made while a request is pending is dropped, not queued.
        if (isLoading) return
        isLoading = true

        // Only the first load shows a loading state. Page loads keep the current list on screen.
        if (!isRefresh) {
            getCoroutineScope().launch {
                dataState.emit(DataState.Loading)
            }
        }

        // 调用笔记API获取用户的笔记列表，支持分页
        val apiCursor = if (isRefresh) nextCursor else null
        // The first load sends a null cursor to start from the beginning, and each page loads 20
        // notes.
        val disposable = AgentDotsRepository.instance.getPostNotes(apiCursor, 20)
            .subscribeOn(Schedulers.io()) // 在IO线程执行网络请求
            .observeOn(AndroidSchedulers.mainThread()) // 在主线程处理结果
            .subscribe({ response ->
                isLoading = false

                // 更新分页状态
                hasMore = !response.hasNoMore
                // The saved cursor is only read when the next page load sends it back.
                nextCursor = response.nextCursor
                // Each response overwrites the total, so the latest server value wins.
                notesTotal = response.notesTotal

                val notes = NoteListResponseParser.parseNotes(response, tabName = "我的笔记")

                // 在协程中处理状态更新
                getCoroutineScope().launch {
                    // 获取当前已有的数据
                    val currentState = dataState.value
                    // Notes are appended only when a page load finds a Success state. A first
                    // load, or a page load that lands on any other state, starts again from an
                    // empty list.
                    val currentNotes = if (isRefresh && currentState is DataState.Success) {
                        currentState.value?.myNotes ?: emptyList()
                    } else {
                        emptyList() // 首次加载时重置列表，加载下一页时保留已有数据
                    }

                    // 追加新数据
                    val allNotes = currentNotes + notes

                    // 更新状态为成功，包含我的笔记数据
                    dataState.emit(DataState.Success(MyNoteTabModel(allNotes, false)))

                    // A saved selection is restored or reset only after the first page, so page
                    // loads never disturb the user's current picks.
                    if (!isRefresh) {
                        // 4 is the id this tab also sends as tabId in every SelectTabResult.
                        val restoreData = restoreProvider?.invoke(4)
                        if (restoreData != null) {
                            // The saved data uses the collect-tab SelectMode enum, and the list
                            // element needs its own enum, so each value is mapped one to one.
                            val listMode = when (restoreData.selectMode) {
                                com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode.ALL -> com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist.SelectMode.ALL
                                com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode.DISABLE -> com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist.SelectMode.DISABLE
                                com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode.NORMAL -> com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist.SelectMode.NORMAL
                            }
                            noteListElement.applySelection(listMode, restoreData.idList)
                        } else {
                            // With nothing to restore, an empty NORMAL result is sent so listeners
                            // start this tab at zero selected.
                            event.selectTabEvents.emit(
                                SelectTabResult(tabId = 4, selectMode = SelectMode.NORMAL, selectedIds = emptyList(), firstFewSelectedIds = emptyList(), selectedCount = 0)
                            )
                        }
                    }
                }
            }, { error ->
                // 请求失败，更新加载状态
                isLoading = false

                // 在协程中更新状态
                getCoroutineScope().launch {
                    // A failed page load leaves the loaded list in place. Because isLoading is
                    // cleared, a later load-more click can try again.
                    if (!isRefresh) {
                        // 初始加载失败，发射错误状态
                        dataState.emit(DataState.Error(Exception("加载我的笔记失败")))
                    }
                }
            })

        // The subscription is kept so that onDestroy can cancel a request that is still pending.
        disposables.add(disposable)
    }

    override fun createView(context: Context, container: ViewGroup?): View {
        return android.view.LayoutInflater.from(context).inflate(R.layout.select_note_my_note_tab, container, false)
    }

    override fun onCreate() {
        super.onCreate()

        // 添加我的笔记列表子组件，并将其数据流转换为适配列表组件的状态模型
        addChild(noteListElement) { flow ->
            flow.map { dataState ->
                when (dataState) {
                    is DataState.Success -> {
                        val tabModel = dataState.value
                        // hasMore is read from the page field each time a state is mapped, not
                        // taken from the model. The list always starts in NORMAL mode here, and
                        // mode changes reach it through modeEvents.
                        DataState.Success(
                            MyNoteListModel(
                                notes = tabModel?.myNotes ?: emptyList(),
                                isLoading = tabModel?.isLoading ?: false,
                                isEmpty = tabModel?.myNotes?.isEmpty() == true && tabModel.isLoading.not(),
                                hasMore = this@MyNoteTabPage.hasMore,
                                selectMode = com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist.SelectMode.NORMAL
                            )
                        )
                    }

                    is DataState.Error -> dataState
                    // Loading, error and not-started states pass through unchanged, because only
                    // Success carries a model that needs converting.
                    DataState.Loading -> DataState.Loading
                    DataState.NotStarted -> DataState.NotStarted
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 释放所有订阅，避免内存泄漏
        disposables.dispose()
    }

    override fun onViewCreated(view: View) {
        // If the root is not a ViewGroup, the method returns before any listener is attached, so
        // no events are collected.
        val rootView = view as? ViewGroup ?: return

        // 初始化我的笔记列表视图，父容器为根视图
        noteListElement.view(view.context, rootView)

        // 处理我的笔记列表组件的选择事件
        noteListElement.event.indexEvents
            .onEach {
                // The list reports its mode in its own enum, and the page-level SelectTabResult
                // needs the collect-tab enum.
                val listMode = noteListElement.getSelectMode()
                val selectMode = when (listMode) {
                    com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist.SelectMode.ALL -> SelectMode.ALL
                    com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist.SelectMode.NORMAL -> SelectMode.NORMAL
                    com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist.SelectMode.DISABLE -> SelectMode.DISABLE
                }
                // In ALL mode the result also carries the ids of the loaded notes as previewIds.
                // In other modes previewIds is empty.
                val selectedIds = noteListElement.getSelectedIds()
                // 将选择事件转换为标签级别的选择事件并发射到事件流
                event.selectTabEvents.emit(
                    SelectTabResult(
                        tabId = 4,
                        selectMode = selectMode,
                        selectedIds = selectedIds,
                        previewIds = if (listMode == com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist.SelectMode.ALL) noteListElement.collectNoteIds() else emptyList(),
                        firstFewSelectedIds = noteListElement.getSelectedIds(),
                        selectedCount = countSelected(selectMode, selectedIds)
                    )
                )
            }
            .launchIn(getCoroutineScope()) // 在组件协程作用域中收集事件

        // A true value switches the list to ALL mode and a false value switches it back to NORMAL.
        // The list's own indexEvents then report the new selection.
        event.boolEvents
            .onEach { isSelectAllEnabled ->
                noteListElement.event.modeEvents.emit(
                    if (isSelectAllEnabled) com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist.SelectMode.ALL else com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist.SelectMode.NORMAL
                )
            }
            .launchIn(getCoroutineScope())

        // 处理加载更多事件
        noteListElement.event.clickEvents.onEach {
            // The same checks as loadNoteData's own guard, plus hasMore, so clicks after the last
            // page do nothing.
            if (hasMore && !isLoading) {
                loadNoteData(true)
            }
        }.launchIn(getCoroutineScope())

        // 监听初始化事件
        event.unitEvents.onEach {
            // 执行初始化数据加载，获取第一页笔记数据
            if (!isInitialLoadRequested) {
                // The flag is set before loading, so repeated init signals start the first load
                // only once.
                isInitialLoadRequested = true
                loadNoteData()
            }
        }.launchIn(getCoroutineScope())
    }

    /**
     * This flag is only read and set in the unitEvents handler above.
     */
    private var isInitialLoadRequested: Boolean = false

    /**
     * The same instance is returned on every call, so emissions from loadNoteData reach whatever
     * collects the returned flow.
     */
    override fun createDataFlow(): MutableStateFlow<DataState<MyNoteTabModel>> {
        return dataState
    }

    override fun viewModelClass(): KClass<MyNoteTabViewModel> {
        return MyNoteTabViewModel::class
    }
}
