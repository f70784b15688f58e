/*
 * Runs the search screen: the input text goes to SearchViewModel, while a topic list from
 * TopicViewModel and a search-result list each feed their own SearchResultAdapter. Flows from both
 * view models are collected only while the activity is STARTED. A combined flow chooses whether
 * the topic list, the result list or the empty container is visible. Clicks on either list are
 * logged, tracked and routed through a schema built from the item. Row impressions are reported
 * once per key held in seenImpressions, and that set is emptied whenever queryFlow emits.
 */
package com.qualenex.diandian.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.SearchResultAdapter
import com.qualenex.diandian.databinding.ActivitySearchBinding
import com.qualenex.diandian.nordador.network.SearchRepository
import com.qualenex.diandian.model.SearchCardData
import com.qualenex.diandian.model.SearchCategory
import com.qualenex.diandian.model.SearchResultItem
import com.qualenex.diandian.model.Topic
import com.qualenex.diandian.model.buildSearchCardSchema
import com.qualenex.diandian.viewmodel.SearchViewModel
import com.qualenex.diandian.viewmodel.TopicViewModel
import com.lorvodex.push.RouterManager
import com.lorvodex.utils.core.KeyboardUtils
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * 点点全局搜索页。
 *
 * - EditText 默认自动聚焦并唤起键盘
 * - X 按钮随输入内容显示/隐藏
 * - 输入变化交给 SearchViewModel 处理
 */
class SearchActivity : BaseActivity() {

    companion object Companion

    /**
     * Assigned in onCreate before any setup method runs; every listener and collector below reads
     * it, so nothing may touch it earlier.
     */
    private lateinit var binding: ActivitySearchBinding
    private val topicViewModel: TopicViewModel by viewModels()
    private val searchViewModel: SearchViewModel by viewModels()

    /**
     * Click handler for topic rows. These rows carry no search context, so tracking sends msgId 0
     * and an empty searchId.
     */
    private val historyAdapter = SearchResultAdapter { item ->
        val topicId = item.topicId
        val title = item.title
        val chatId = item.chatId

        XHSLog.infoAppLog(
            "dian-SearchActivity",
            "history item clicked: topicId=$topicId, chatId=$chatId",
        )
        // A row without a chatId cannot be routed, so the click stops here after a warning and
        // nothing is tracked.
        if (chatId.isEmpty()) {
            XHSLog.warnAppLog(
                "dian-SearchActivity",
                "history click ignored, empty chatId: topicId=$topicId, title=$title",
            )
            return@SearchResultAdapter
        }

        // Tracking happens before routing, so a valid click is always reported even if dispatch
        // then fails.
        UBATrackerUtils.topicClick(itemType = title, topicId = topicId)
        UBATrackerUtils.searchChatClick(
            msgId = 0L,
            searchId = "",
            chatId = chatId,
            exposureDialogueType = "history",
        )
        // 构造搜索卡片 schema 并路由
        RouterManager.dispatchRewritten(buildSearchCardSchema(item))
    }

    /**
     * Click handler for search-result rows. It uses the same empty-chatId guard as the topic
     * handler, but reports the real search context.
     */
    private val searchResultAdapter = SearchResultAdapter { item ->
        XHSLog.infoAppLog(
            "dian-SearchActivity",
            "search result clicked: messageId=${item.id}, startCreateAt=${item.startCreateAt}, chatId=${item.chatId}",
        )
        if (item.chatId.isEmpty()) {
            XHSLog.warnAppLog(
                "dian-SearchActivity",
                "search click ignored, empty chatId: title=${item.title}",
            )
            return@SearchResultAdapter
        }
        // startCreateAt 缺失时只记录，仍然分发
        if (item.startCreateAt <= 0L) {
            XHSLog.warnAppLog(
                "dian-SearchActivity",
                "search click without anchor: startCreateAt=0, fallback to latest page",
            )
        }

        UBATrackerUtils.topicClick(itemType = item.title, topicId = item.topicId)
        // The click is tracked only when id parses as a Long: for example "123" is reported with
        // msgId 123, and "abc" skips tracking. Routing below still happens in both cases.
        item.id.toLongOrNull()?.let { numericSearchId ->
            UBATrackerUtils.searchChatClick(
                msgId = numericSearchId,
                searchId = item.searchId,
                chatId = item.chatId,
                exposureDialogueType = "search",
            )
        }
        // 构造搜索卡片 schema 并路由
        RouterManager.dispatchRewritten(buildSearchCardSchema(item))
    }

    // 曝光上报去重的 key 集合，同一条记录只上报一次
    private val seenImpressions = LinkedHashSet<String>()

    /**
     * The setup methods all read binding, so inflate and setContentView must come first. The
     * collectors they launch only start once the activity reaches STARTED, which is after onCreate
     * returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enter animation: this screen slides in while the previous one holds. The cancel and back
        // paths undo it with the matching hold and slide-out pair.
        overridePendingTransition(R.anim.slide_in_left, R.anim.capa_anim_hold)

        StatusBarUtils.applyStatusBarColor(this, getColor(R.color.dots_Bg2))

        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupSearchBar()
        setupBackHandler()
        setupHistoryList()
        setupSearchResultList()
        observeSearchState()
        observeEmptyState()
        requestTopics()
    }

    /**
     * Hides the keyboard before finishing so it does not stay on screen during the exit animation.
     */
    private fun onCancelClick(it: View) {
        XHSLog.infoAppLog("dian-SearchActivity", "cancel clicked")
        UBATrackerUtils.cancelSearchClick()
        KeyboardUtils.hideSoftInput(this)

        finish()
        overridePendingTransition(R.anim.capa_anim_hold, R.anim.slide_out_left)
    }

    /**
     * Setting an empty text triggers afterTextChanged with "". That hides the X button and sends a
     * blank query, which switches the screen back to the default topic view.
     */
    private fun onClearClick(it: View) {
        binding.searchInput.setText("")
    }

    /**
     * Reports the text at tap time together with the search id the view model currently holds.
     */
    private fun onSearchInputClick(it: View) {
        val searchKey = binding.searchInput.text?.toString() ?: ""
        UBATrackerUtils.searchInputClick(
            searchQuery = searchKey,
            searchId = searchViewModel.searchIdFlow.value,
        )
    }

    private fun showKeyboard() {
        KeyboardUtils.showSoftInput(binding.searchInput)
    }

    /**
     * 搜索页的可见性状态：历史列表、搜索结果列表与空态互斥显示。
     */
    private data class ScreenState(
        /** 默认视图（query 为空白，显示历史话题）*/
        val isDefault: Boolean,
        /** search 真结果为 0，无论在加载中还是已加载完 */
        val resultsEmpty: Boolean,
        /** search 在飞状态 */
        val inFlight: Boolean,
        /** 默认视图的话题列表为空 */
        val topicsEmpty: Boolean,
        /** 默认视图的话题列表是否加载过 */
        val topicsLoaded: Boolean,
    ) {
    }

    /**
     * Picks a single visible area. In the default view, empty shows only when topics are loaded
     * and the list is empty. In a search, empty shows only when no request is in flight and
     * results are empty. For example, with query "ab", inFlight=true and no results, the empty
     * result list stays visible; once inFlight turns false, the empty container replaces it.
     */
    private fun applyScreenState(state: ScreenState) {
        val showEmpty = if (state.isDefault) {
            state.topicsLoaded && state.topicsEmpty
        } else {
            // search 真 0：immediate
            !state.inFlight && state.resultsEmpty
        }

        XHSLog.infoAppLog(
            "dian-SearchActivity",
            "applyVisibility: state=$state, showEmpty=$showEmpty",
        )

        // The empty container hides both lists and ends here, so the branch below never runs in
        // that case.
        if (showEmpty) {
            binding.emptyContainer.show()
            binding.historyContainer.hide()
            binding.searchResultsList.hide()
            return
        }
        binding.emptyContainer.hide()
        if (state.isDefault) {
            binding.historyContainer.show()
            binding.searchResultsList.hide()
        } else {
            binding.historyContainer.hide()
            binding.searchResultsList.show()
        }
    }

    /**
     * 从 SearchResultAdapter 列表取出实际的 SearchResultItem：
     * SearchCardData 取其 source，其它类型返回 null。
     */
    private fun resolveItem(
        adapter: SearchResultAdapter,
        position: Int,
    ): SearchResultItem? = when (val src = adapter.items.getOrNull(position)) {
        is SearchCardData -> src.source
        is SearchResultItem -> src
        else -> null
    }

    /**
     * Starts two collectors. One pushes results into the result adapter, and the other resets
     * impression dedup on each query change.
     */
    private fun observeSearchState() {
        // 把搜索结果提交到 adapter。
        lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the activity stops and starts a fresh
            // collection when it is started again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                searchViewModel.resultsFlow.collect { items ->
                    XHSLog.infoAppLog(
                        "dian-SearchActivity",
                        "results update, size=${items.size}",
                    )
                    searchResultAdapter.submitList(items)
                }
            }
        }

        // query 变化时清空曝光去重集合，让同一条消息在新 query 下能重新上报。
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                searchViewModel.queryFlow.collect { _ ->
                    seenImpressions.clear()
                }
            }
        }
    }

    /**
     * Sets up the topic list: its layout, keyboard hiding on drag, paging at the bottom,
     * impression reporting and the topic collector.
     */
    private fun setupHistoryList() {
        binding.historyList.apply {
            layoutManager = LinearLayoutManager(this@SearchActivity, LinearLayoutManager.VERTICAL, false)
            adapter = historyAdapter

            addOnScrollListener(createHideKeyboardListener())
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only downward scrolls count; upward scrolls and zero-delta callbacks are
                    // ignored.
                    if (dy <= 0) return
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val lastVisible = layoutManager.findLastVisibleItemPosition()
                    val total = layoutManager.itemCount
                    // This fires on every downward scroll callback while the last row is visible.
                    // For example, with total=20 and lastVisible=19 it calls
                    // loadMoreForSearchPage; with total=0 it never does.
                    if (total > 0 && lastVisible >= total - 1) {
                        topicViewModel.loadMoreForSearchPage()
                    }
                }
            })

            addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    // NO_POSITION means the view has no adapter position yet, so there is nothing
                    // to report.
                    val pos = getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION } ?: return
                    val item = resolveItem(historyAdapter, pos) ?: return
                    val messageId = item.id
                    // Rows without an id get no dedup key, so they are never reported.
                    if (messageId.isEmpty()) return
                    val dedupKey = "history|" + messageId
                    // add returns false when "history|<id>" is already in the set, so each topic
                    // is reported at most once until the query changes.
                    if (!seenImpressions.add(dedupKey)) return
                    UBATrackerUtils.searchChatImpression(
                        msgId = 0L,
                        searchId = "",
                        chatId = item.chatId,
                        exposureDialogueType = "history",
                    )
                }
                override fun onChildViewDetachedFromWindow(view: View) {}
            })
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each topics emission replaces the whole topic list with rows converted by
                // toSearchResultItem.
                topicViewModel.topics.collect { topics ->
                    XHSLog.infoAppLog(
                        "dian-SearchActivity",
                        "flatTopics update, size=${topics.size}",
                    )
                    val converted = topics.map { it.toSearchResultItem() }
                    historyAdapter.submitList(converted)
                }
            }
        }
    }

    /**
     * Wires the cancel, clear and input-tap handlers, and the text watcher that drives the query.
     * It then focuses the input and shows the keyboard once the view has been laid out.
     */
    private fun setupSearchBar() {
        binding.cancelButton.setOnClickListener {
            onCancelClick(it)
        }

        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Runs on every edit, including the programmatic clear, and forwards the full current
            // text to the view model.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                XHSLog.infoAppLog("dian-SearchActivity", "search text changed: query='$text'")
                // 输入框空时隐藏 X；非空时显示
                if (text.isEmpty()) binding.clearButton.hide() else binding.clearButton.show()
                searchViewModel.onQueryChanged(text)
            }
        })

        binding.clearButton.setOnClickListener {
            onClearClick(it)
        }
        binding.searchInput.setOnClickListener {
            onSearchInputClick(it)
        }
        // EditText 默认自动聚焦 + 唤起键盘
        binding.searchInput.requestFocus()
        // post 之后再唤起键盘
        binding.searchInput.post { showKeyboard() }
    }

    /**
     * 搜索结果列表。
     */
    private fun setupSearchResultList() {
        // Mirrors setupHistoryList but calls searchViewModel for paging and uses search-specific
        // impression rules.
        binding.searchResultsList.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = searchResultAdapter
            addOnScrollListener(createHideKeyboardListener())
            // 滚到底触发搜索结果分页加载。
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dy <= 0) return
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val lastVisible = layoutManager.findLastVisibleItemPosition()
                    val total = layoutManager.itemCount
                    if (total > 0 && lastVisible >= total - 1) {
                        // The same bottom check as the topic list. Here it asks SearchViewModel
                        // for the next page of results.
                        searchViewModel.loadMore()
                    }
                }
            })
            addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    val pos = getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION } ?: return
                    val item = resolveItem(searchResultAdapter, pos) ?: return
                    // An impression is reported only with a non-empty searchId and a numeric id.
                    // The key includes the searchId, so the same message shown under a new
                    // searchId is reported again.
                    val sid = item.searchId.takeIf { it.isNotEmpty() } ?: return
                    val numericSearchId = item.id.toLongOrNull() ?: return
                    val dedupKey = "search|" + sid + "|" + item.id
                    if (!seenImpressions.add(dedupKey)) return
                    UBATrackerUtils.searchChatImpression(
                        msgId = numericSearchId,
                        searchId = sid,
                        chatId = item.chatId,
                        exposureDialogueType = "search",
                    )
                }
                override fun onChildViewDetachedFromWindow(view: View) {}
            })
        }
    }

    /**
     * 把 [com.qualenex.diandian.model.Topic] 包成 [SearchResultItem] 复用现有搜索结果 Adapter。
     */
    private fun Topic.toSearchResultItem(): SearchResultItem = SearchResultItem(
        id = this.id,
        chatId = this.chatId,
        category = SearchCategory.CONVERSATION,
        title = this.title ?: "",
        summary = this.summary ?: "",
        dateText = SearchRepository.formatTimestamp(this.timestamp.toLongOrNull() ?: 0L),
        topicId = this.id,
        startCreateAt = this.timestamp.toLongOrNull() ?: 0L,
    )

    /**
     * Each list gets its own listener instance. Only the start of a user drag hides the keyboard
     * and clears focus; flings and settling do not.
     */
    private fun createHideKeyboardListener() =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtils.hideSoftInput(this@SearchActivity)
                    binding.searchInput.clearFocus()
                }
            }
        }

    private fun requestTopics() {
        // Starts the first topic load. Its results arrive through the topics flow collected in
        // setupHistoryList.
        topicViewModel.loadForSearchPage(null)
    }

    /**
     * combine emits only after each of the five flows has produced a value, and then again
     * whenever any one of them changes. Each emission builds a new ScreenState and applies it.
     */
    private fun observeEmptyState() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                combine(
                    searchViewModel.queryFlow,
                    searchViewModel.resultsFlow,
                    searchViewModel.loadingFlow,
                    topicViewModel.topics,
                    topicViewModel.hasMoreFlow,
                ) { query, results, inFlight, topics, hasMore ->
                    ScreenState(
                        isDefault = query.isBlank(),
                        resultsEmpty = results.isEmpty(),
                        inFlight = inFlight,
                        topicsEmpty = topics.isEmpty(),
                        topicsLoaded = hasMore,
                    )
                }.collect { state -> applyScreenState(state) }
            }
        }
    }

    /** 拦截系统返回键：收起键盘并带动画退出。 */
    private fun setupBackHandler() {
        // The callback is enabled from the start and bound to this activity's lifecycle. It
        // replaces the default back behaviour with the same exit sequence used by cancel, minus
        // the tracking call.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                KeyboardUtils.hideSoftInput(this@SearchActivity)
                finish()
                overridePendingTransition(R.anim.capa_anim_hold, R.anim.slide_out_left)
            }
        })
    }
}
