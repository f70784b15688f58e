/*
 * Shows a paged list of preview notes in a read-only page with its own header of close button,
 * title and icon. loadData requests a page from AgentDotsRepository on an IO thread, merges the
 * parsed notes into pageDataFlow on the main thread, and onCreate maps that flow into the model of
 * the child list element. onViewCreated binds the header to the same data and turns the list's
 * retry and load-more events back into loadData calls. The loading flag and the cursor fields are
 * shared between requests, so each response sets up the next one. onCreate makes the first
 * request, and onDestroy disposes any request still pending.
 */
package com.lorvodex.dot_agent_page.selectnotepage.viewonlynote

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelStoreOwner

import com.facebook.drawee.view.SimpleDraweeView
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.dot_agent_page.network.AgentDotsRepository
import com.lorvodex.dot_agent_page.network.NoteListResponse
import com.lorvodex.dot_agent_page.network.NoteListResponseParser
import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.redview.extension.loadImageToView
import com.lorvodex.systembar.SystemBarsManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlin.reflect.KClass

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 仅查看笔记页面（自定义Header）
 */
class ViewOnlyNotePage(
    private val _viewModelStoreOwner: ViewModelStoreOwner,
    private val mContext: Context,
    private val batchId: String
) : IViewPage<ViewOnlyNotePageModel, ViewOnlyNotePageEvent, ViewOnlyNotePageViewModel>() {

    override fun getContext(): Context = mContext

    override fun getViewModelStoreOwner(): ViewModelStoreOwner = _viewModelStoreOwner

    override fun viewModelClass(): KClass<ViewOnlyNotePageViewModel> {
        return ViewOnlyNotePageViewModel::class
    }

    /**
     * Inflated into the page root in createView; its retry and load-more events drive further
     * requests.
     */
    private val listElement = ViewOnlyNoteListElement()

    /**
     * Holds every request subscription so onDestroy can cancel responses that are still pending.
     */
    private val compositeDisposable = CompositeDisposable()

    // 初始状态：Success
    private val pageDataFlow: MutableStateFlow<DataState<ViewOnlyNotePageModel>> =
        MutableStateFlow(DataState.Success<ViewOnlyNotePageModel>(ViewOnlyNotePageModel()))
    
    /**
     * Set before a request and cleared in both callbacks, so only one request runs at a time.
     */
    private var loading = false
    /**
     * Note cursor from the last response, sent only when loading more.
     */
    private var lastNoteId: String? = null
    /**
     * Tab id from the last response; loadData's local cursor shadows it, so it is written there as
     * this.cursor.
     */
    private var cursor: String = ""
    private var folderId: String = ""
    private var boardPage: Int = 1


    /**
     * False once the server reports no more notes; the load-more handler checks it.
     */
    private var hasMore = true

    override fun createDataFlow(): MutableStateFlow<DataState<ViewOnlyNotePageModel>> {
        return pageDataFlow
    }

    /**
     * 加载数据（分页）
     */
    fun loadData(isLoadMore: Boolean = false) {
        // A call made while a request is running is dropped, not queued.
        if (loading) return
        loading = true

        // 如果是加载更多，不显示全屏 loading
        if (!isLoadMore) {
            // Only a full load emits Loading; a load-more keeps the current Success so the list
            // stays visible.
            getCoroutineScope().launch {
                pageDataFlow.emit(DataState.Loading)
            }
        }

        // A first load sends a null note cursor, while the tab, folder and board values are sent
        // as they are currently stored.
        val cursor: String? = if (isLoadMore) lastNoteId else null


        // 仅查看页：lp 固定用 "dot_preview"
        val disposable = AgentDotsRepository.instance
            .getPreviewNotes(cursor, "dot_preview", 20,batchId, this.cursor,folderId,boardPage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data: NoteListResponse ->
                loading = false
                // Missing next values fall back to an empty string, or to board page 1.
                hasMore = !data.hasNoMore
                lastNoteId = data.nextCursor
                this.cursor = data.nextTabId ?: ""
                folderId = data.nextFolderId ?: ""
                boardPage = data.nextBoardPage ?: 1
                // ---- parse ----
                val values = NoteListResponseParser.parseNotes(data)
                // ---- merge ----
                getCoroutineScope().launch {
                    // If the flow holds Loading or Error, there are no old notes. For example, a
                    // load-more with 20 notes shown and 20 returned emits 40, while a full load
                    // keeps only the 20 new ones.
                    val oldData = (pageDataFlow.value as? DataState.Success)?.value
                    val oldValues = if (isLoadMore) (oldData?.notes ?: emptyList()) else emptyList()
                    val newValues = oldValues + values
                    val newData = ViewOnlyNotePageModel(
                        notes = newValues,
                        isLoading = false,
                        pageTitle = data.pageTitle,
                        pageTitleIconUrl = data.pageTitleIconUrl,
                        pageTitleDarkIconUrl = data.pageTitleDarkIconUrl
                    )

                    pageDataFlow.emit(DataState.Success(newData))
                }
            }, { error: Throwable ->
                loading = false

                getCoroutineScope().launch {
                    // A failed load-more emits nothing, so the current list stays, and the cleared
                    // flag lets a later load-more try again.
                    if (!isLoadMore) {
                        pageDataFlow.emit(DataState.Error(Exception("加载预览笔记失败")))
                    }
                }
            })
        compositeDisposable.add(disposable)
    }

    override fun createView(context: Context, parent: ViewGroup?): View {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.select_note_view_only_page, parent, false) as ViewGroup
        // The list element builds its view inside root before root is returned.
        listElement.view(context, root)
        return root
    }

    override fun onCreate() {
        super.onCreate()
        // 添加列表子页面
        addChild(listElement) { flow: Flow<DataState<ViewOnlyNotePageModel>> ->
            flow.map<DataState<ViewOnlyNotePageModel>, DataState<ViewOnlyNoteListModel>> { result ->
                return@map when (result) {
                    is DataState.Success -> {
                        val value = result.value
                        val listData = value?.notes ?: emptyList()
                        val isLoading = value?.isLoading ?: false
                        // The empty state shows only when a note list exists, is empty and is not
                        // loading; a null value gives an empty list with isEmpty false.
                        val showEmpty = value?.notes?.isEmpty() == true && !isLoading
                        DataState.Success(
                            ViewOnlyNoteListModel(
                                notes = listData,
                                isLoading = isLoading,
                                isEmpty = showEmpty
                            )
                        )
                    }
                    is DataState.Error -> result
                    is DataState.Loading -> result
                    is DataState.NotStarted -> result
                }
            }
        }

        // 初始加载数据
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels pending requests, so their callbacks cannot emit after the page is
        // destroyed.
        compositeDisposable.dispose()
    }

    override fun onViewCreated(view: View) {
        // 处理Header区域的系统Insets
        val headerRoot = view.findViewById<View>(R.id.select_note_view_only_header_root)
        // Insets are handled only if the layout has the header root.
        if (headerRoot != null) {
            // 使用 SystemBarsManager 处理 insets
            SystemBarsManager.attachInsetsListener(headerRoot, true, false)
        }
        
        // 绑定关闭按钮点击事件
        val closeBtn = view.findViewById<View>(R.id.select_note_view_only_header_close_btn)
        closeBtn?.setOnClickListener { v -> onCloseClick(v) }

        // 绑定 Header Model（标题 + 图标），无数据时不占位：标题空则不 setText，图标 url 空则 GONE
        val headerIcon = view.findViewById<SimpleDraweeView>(R.id.select_note_view_only_header_icon)
        val headerTitle = view.findViewById<TextView>(R.id.select_note_view_only_header_title)

        // Both header collectors share this flow, and distinctUntilChanged skips a state equal to
        // the previous one.
        val data = dataFlow.distinctUntilChanged().success()
        // 1) 标题：有值才显示，无值不改动（避免布局占位）
        data.onEach { vm ->
            val title = vm?.pageTitle
            // An empty title leaves the text as it is, so no blank title replaces it.
            if (!title.isNullOrEmpty()) {
                headerTitle.text = title
            }
        }.launchIn(getCoroutineScope())

        // 2) 图标：按主题选择 light/dark，空则隐藏，非空则加载
        val isDark = DotsThemeUtils.isDarkMode(view.getContext())
        data.onEach { vm ->
            val light = vm?.pageTitleIconUrl.orEmpty()
            val dark = vm?.pageTitleDarkIconUrl.orEmpty()
            // For example, in dark mode with no dark URL, the light URL is used; if both are
            // empty, the icon is hidden.
            val iconUrl = if (isDark && dark.isNotEmpty()) dark else light
            if (iconUrl.isEmpty()) {
                headerIcon.visibility = View.GONE
            } else {
                headerIcon.visibility = View.VISIBLE
                headerIcon.loadImageToView(iconUrl)
            }
        }.launchIn(getCoroutineScope())

        // 订阅重试事件
        listElement.event.retryFlow.onEach {
            // A retry always starts a full load from the first page.
            loadData()
        }.launchIn(getCoroutineScope())

        // 订阅加载更多事件：hasMore 且非 loading 才触发
        listElement.event.loadMoreFlow.onEach {
            // Checked here as well as in loadData, so an exhausted list makes no request.
            if (!hasMore || loading) return@onEach
            loadData(true)
        }.launchIn(getCoroutineScope())
    }

    /**
     * 处理关闭按钮点击
     */
    private fun onCloseClick(v: View) {
        // 发送关闭事件
        getCoroutineScope().launch {
            // Emits on the page's event flow; whoever collects it does the closing.
            event.eventFlow.emit(Unit)
        }
    }
}
