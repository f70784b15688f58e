/*
 * Keeps the chat topic history for a drawer and a search page, loading pages either from
 * ChatRepository topic lists or from DotsRepository history items converted into Topic. Each page
 * is bucketed by groupTopicsByDate into labels such as 今天, 昨天 or M月d日. Those buckets are merged
 * into topicGroups by receiveTopicList and flattened into the ordered drawerItems list of date
 * titles, year headers and content items; the search page also keeps a flat, newest-first topics
 * list. A shared cursor and hasMore drive paging, loadingGuard lets one load-more request run at a
 * time, and removeTopicItem edits the built list in place after a server delete. Drawer loading is
 * skipped while the guide flag is true, until hideGuideHistory clears it.
 */
package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.qualenex.diandian.bean.RequestDeleteTopic
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.qualenex.common.account.AccountManager
import com.qualenex.common.livedata.SingleLiveEvent
import com.qualenex.diandian.bean.RequestTopicListBean
import com.qualenex.diandian.bean.TopicListBean
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.model.ChatDrawerItem
import com.qualenex.diandian.model.Cover
import com.qualenex.diandian.model.DateTitleItem
import com.qualenex.diandian.model.DrawerContentItem
import com.qualenex.diandian.model.DrawerContentWithImageItem
import com.qualenex.diandian.model.HistoryContentItem
import com.qualenex.diandian.model.Topic
import com.qualenex.diandian.model.YearHeaderItem
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.utils.ChatGuideUtils
import com.lorvodex.dots.entities.history.DotsHistoryListResponse
import com.lorvodex.dots.network.DotsRepository
import com.lorvodex.xhs.log.XHSLog
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Exposes all list state as StateFlow or LiveData for observers; network calls run in
 * viewModelScope on Dispatchers.IO.
 */
class TopicViewModel : ViewModel() {
    /**
     * Next-page cursor from the latest successful response. requestMoreTopicList sends a null
     * value as "", which asks for the first page, while loadMoreForSearchPage stops paging when it
     * is null or empty.
     */
    private var cursor: String? = null

    internal val chatRepository = ChatRepository()

    private val _hasMore = MutableLiveData(false)

    /**
     * 是否有下一页
     * */
    val hasMoreLiveData: LiveData<Boolean> = _hasMore

    /**
     * Set to true once loadForSearchPage finishes, on success or failure, independently of the
     * hasMore value posted to _hasMore.
     */
    private val hasMoreState = MutableStateFlow(false)
    val hasMoreFlow: StateFlow<Boolean> = hasMoreState.asStateFlow()

    /**
     * Held true while a load-more request runs; compareAndSet(false, true) lets only one caller
     * in, and that request resets it when done.
     */
    private var loadingGuard = AtomicBoolean(false)

    var forceReload: Boolean = false

    var pendingRefresh: Boolean = false

    // 抽屉列表状态（年份标题+日期标题+内容）
    private val _drawerItems = MutableStateFlow<List<ChatDrawerItem>>(emptyList())
    val drawerItems: StateFlow<List<ChatDrawerItem>> = _drawerItems.asStateFlow()

    // 扁平数组状态
    internal val _topics = MutableStateFlow<List<Topic>>(emptyList())
    val topics: StateFlow<List<Topic>> = _topics.asStateFlow()

    // 列表是否为空事件
    private val _emptyEvent = SingleLiveEvent<Boolean>()
    val emptyEventObservable: LiveData<Boolean> = _emptyEvent

    // 按分组存储 Topic 列表
    private val topicGroups = mutableMapOf<String, MutableList<Topic>>()

    // 分组标签排序：今天、昨天、近7天、本月优先，其余按年月降序
    private fun createLabelComparator(): Comparator<String> {
        // Labels in this list sort first, in this order. Any other label ranks after all of them
        // by the (year, month) from parseDateLabel, newest first: "今天" < "昨天" < a current-year
        // "5月17日" < "2024年12月16日". Labels with the same year and month compare equal and keep
        // their input order, since sortedWith is stable.
        val labelOrder = listOf("今天", "昨天", "近7天", "本月")
        return Comparator<String> { a, b ->
            if (a == null || b == null) {
                val stackTrace = Thread.currentThread().stackTrace
                XHSLog.warnAppLog(
                    "dian-TopicViewModel",
                    "labelComparator: 检测到异常 null label，a=$a, b=$b, stackTrace=${stackTrace.take(5)}"
                )
            }
            // Null labels sort after every non-null label.
            if (a == null && b == null) return@Comparator 0
            if (a == null) return@Comparator 1
            if (b == null) return@Comparator -1
            val aIndex = labelOrder.indexOf(a)
            val bIndex = labelOrder.indexOf(b)
            if (aIndex >= 0 && bIndex >= 0) {
                aIndex.compareTo(bIndex)
            } else if (aIndex >= 0) {
                -1
            } else if (bIndex >= 0) {
                1
            } else {
                // Labels parseDateLabel can't read give (0, 0) and so fall behind every dated
                // label.
                val aDateInfo = parseDateLabel(a)
                val bDateInfo = parseDateLabel(b)
                if (aDateInfo.first != bDateInfo.first) {
                    bDateInfo.first - aDateInfo.first  // 年份降序
                } else {
                    bDateInfo.second - aDateInfo.second  // 月份降序
                }
            }
        }
    }

    // 是否加载失败
    internal val _loadFailedEvent = SingleLiveEvent<Boolean>()
    val loadFailedEventObservable: LiveData<Boolean> = _loadFailedEvent

    private val _guideHistoryFlow = MutableStateFlow(readGuideHistoryFlag())
    val guideHistoryFlow: StateFlow<Boolean> = _guideHistoryFlow.asStateFlow()

    fun loadForSearchPage(preloadedTopicList: TopicListBean?) {
        // A preloaded page with at least one topic is used as is, with no request; a null or empty
        // one falls through to fetching the first page.
        if (preloadedTopicList != null && preloadedTopicList.topics.isNotEmpty()) {
            XHSLog.infoAppLog(
                "dian-TopicViewModel",
                "loadForSearchPage: use preloaded, size=${preloadedTopicList.topics.size}, hasMore=${preloadedTopicList.hasMore}"
            )
            viewModelScope.launch(Dispatchers.Main) {
                cursor = preloadedTopicList.cursor
                _hasMore.postValue(preloadedTopicList.hasMore)
                // isLoadMore defaults to false here, so receiveTopicList clears topicGroups and
                // rebuilds the drawer from this page alone.
                val map = groupTopicsByDate(preloadedTopicList)
                _emptyEvent.postValue(map.isEmpty())
                receiveTopicList(map)
                _topics.value = sortFlat(preloadedTopicList.topics)
                hasMoreState.value = true
            }
            return
        }

        XHSLog.infoAppLog("dian-TopicViewModel", "loadForSearchPage: preload unavailable, fallback to network")
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                // An empty cursor requests the first page of history.
                DotsRepository.fetchHistoryList(AccountManager.userId, "")
            }.onSuccess { response ->
                val convertedTopics = response.convertHistoryToTopics()
                cursor = response.cursor
                _hasMore.postValue(response.hasMore)
                val map = groupTopicsByDate(
                    TopicListBean(
                        topics = convertedTopics,
                        cursor = response.cursor,
                        hasMore = response.hasMore
                    )
                )
                _emptyEvent.postValue(map.isEmpty())
                receiveTopicList(map)
                _topics.value = sortFlat(convertedTopics)
                hasMoreState.value = true
            }.onFailure { e ->
                XHSLog.errorAppLogWithThrowable("dian-TopicViewModel", "loadForSearchPage: request failed, ${e.message}", e)
                // Clearing the cursor and hasMore stops loadMoreForSearchPage until a later
                // successful load.
                cursor = null
                _hasMore.postValue(false)
                _emptyEvent.postValue(true)
                hasMoreState.value = true
            }
        }
    }

    fun loadMoreForSearchPage() {
        // All three checks must pass: hasMore is true, a non-empty cursor exists, and no other
        // load-more holds loadingGuard. The guard is taken last, so an early return never leaves
        // it set.
        if (_hasMore.value != true) return
        val currentCursor = cursor ?: ""
        if (currentCursor.isEmpty()) return
        if (!loadingGuard.compareAndSet(false, true)) return

        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                DotsRepository.fetchHistoryList(AccountManager.userId, currentCursor)
            }.onSuccess { response ->
                XHSLog.infoAppLog(
                    "dian-TopicViewModel",
                    "loadMoreForSearchPage: addedSize=${response.items.size}, nextCursor=${response.cursor}, hasMore=${response.hasMore}"
                )
                cursor = response.cursor
                _hasMore.postValue(response.hasMore)

                val addedTopics = response.convertHistoryToTopics()
                // Grouping and merging run on Main. isLoadMore = true appends the new topics to
                // the existing groups, so earlier pages stay in the drawer.
                withContext(Dispatchers.Main) {
                    val map = groupTopicsByDate(
                        TopicListBean(
                            topics = addedTopics,
                            cursor = response.cursor,
                            hasMore = response.hasMore
                        )
                    )
                    receiveTopicList(map, isLoadMore = true)
                    // The flat list is the old list plus the new topics, re-sorted as a whole, so
                    // new items land by timestamp rather than at the end.
                    _topics.value = sortFlat(_topics.value + addedTopics)
                }
            }.onFailure { e ->
                XHSLog.errorAppLogWithThrowable("dian-TopicViewModel", "loadMoreForSearchPage: request failed, ${e.message}", e)
            }
            // Reached after both the success and failure branches, freeing the guard for the next
            // load-more.
            loadingGuard.set(false)
        }
    }

    /**
     * Maps each usable history bubble to a Topic with type 1. Its timestamp is start_create_at as
     * a decimal string, so sortFlat and groupTopicsByDate can parse it back.
     */
    private fun DotsHistoryListResponse.convertHistoryToTopics(): List<Topic> {
        return items.filter { it.templateName == "dots_history_bubble" }
            .mapNotNull { item ->
                val dslData = item.dslData ?: return@mapNotNull null
                val intentId = dslData.getStringField("intent_id")
                // The session id falls back from session_id to chat_id to
                // event.click.data.session_id, and is empty if all three are missing.
                val sessionId = dslData.getStringField("session_id").ifEmpty {
                    dslData.getStringField("chat_id")
                }.ifEmpty { dslData.sessionIdOf() }
                // A missing or non-numeric start_create_at becomes 0, and the next line drops the
                // item.
                val createAt = runCatching { dslData.get("start_create_at")?.asLong }.getOrNull() ?: 0L
                if (intentId.isEmpty() || createAt <= 0L) return@mapNotNull null

                val coverUrl = dslData.getStringField("img_url")
                // An empty img_url gives null covers, which later makes receiveTopicList choose
                // DrawerContentItem over the image variant.
                val covers = if (coverUrl.isNotEmpty()) listOf(Cover(coverUrl)) else null
                val title = dslData.getStringField("title")
                val timestamp = createAt.toString()
                val summary = dslData.getStringField("description").ifEmpty { null }
                Topic(
                    0,
                    intentId,
                    sessionId,
                    title,
                    timestamp = timestamp,
                    type = 1,
                    covers = covers,
                    summary = summary
                )
            }
    }

    /**
     * Returns "" when the key is absent or its value can't be read as a string, since asString
     * throws for those values and runCatching turns that into null.
     */
    private fun JsonObject.getStringField(key: String): String {
        return runCatching { this.get(key)?.asString }.getOrNull().orEmpty()
    }

    /**
     * Walks event → click → data → session_id; any missing level or unreadable value yields "".
     */
    private fun JsonObject.sessionIdOf(): String {
        return runCatching {
            this.getAsJsonObject("event")
                ?.getAsJsonObject("click")
                ?.getAsJsonObject("data")
                ?.get("session_id")
                ?.asString
                .orEmpty()
        }.getOrNull().orEmpty()
    }

    internal fun sortFlat(list: List<Topic>): List<Topic> {
        // Topics whose timestamp isn't a whole number are dropped, so the 0L fallback below is
        // never reached; the rest are ordered newest first.
        return list.filter { it.timestamp.toLongOrNull() != null }
            .sortedByDescending { it.timestamp.toLongOrNull() ?: 0L }
    }

    // ---------------------- 核心方法1：按年月拆分发送数据 ----------------------
    /**
     * 子分组项
     * @param map 按日期标签分组的数据
     * @param isLoadMore 是否为"加载更多"（true=追加模式，false=清空后重建）
     */
    internal fun receiveTopicList(map: Map<String, List<Topic>>, isLoadMore: Boolean = false) {

        // 非加载更多时先清空，再把新数据追加到同名分组
        if (!isLoadMore) {
            // Without this clear, a reload would add the same topics a second time to groups that
            // already hold them.
            topicGroups.clear()
        }
        // The whole drawer list is rebuilt from all of topicGroups, not just from map, so an empty
        // map (for example after a failed request) reproduces the current list.
        map.forEach { (key, list) ->
            topicGroups.getOrPut(key) { mutableListOf() }.addAll(list)
        }

        // 2. 拆分数据项（日期分组/时间分组/年份分组）
        val resultItems = mutableListOf<ChatDrawerItem>()

        // 3. 对所有分组标签排序
        val allLabels = topicGroups.keys.toList().sortedWith(createLabelComparator())

        // 4. 拆分为短期标签（今天、昨天）和其他标签
        val shortTermLabels = allLabels.filter { it == "今天" || it == "昨天" }
        // Every label other than 今天 and 昨天, whether M月d日 or yyyy年M月d日, is placed under a year in
        // step 4.2.
        val longTermLabels = allLabels.filterNot { it == "今天" || it == "昨天" }

        // 4.1 处理短期标签（今天、昨天）
        shortTermLabels.forEach { label ->
            resultItems.add(DateTitleItem(label))

            // Topics within a label are ordered newest first. Non-numeric timestamps give null
            // keys, which sort last here.
            topicGroups[label]
                ?.sortedByDescending { it.timestamp.toLongOrNull() }
                ?.forEach { topic ->
                    // 判断是否为合并会话类型
                    if (topic.type == 2 && topic.mergedChatInfo != null) {
                        // The item type is chosen in this order: a type 2 topic with
                        // mergedChatInfo becomes HistoryContentItem, otherwise one with covers
                        // becomes DrawerContentWithImageItem, otherwise DrawerContentItem. The
                        // long-term loop below uses the same rule.
                        resultItems.add(
                            HistoryContentItem(
                                topic.id,
                                topic.chatId,
                                topic.title.orEmpty(),
                                label,
                                topic.summary,
                                topic.covers ?: emptyList(),
                                topic.mergedChatInfo
                            )
                        )
                    } else if (!topic.covers.isNullOrEmpty()) {
                        resultItems.add(
                            DrawerContentWithImageItem(
                                topic.id,
                                topic.chatId,
                                topic.title.orEmpty(),
                                label,
                                topic.timestamp,
                                topic.summary,
                                topic.covers
                            )
                        )
                    } else {
                        resultItems.add(
                            DrawerContentItem(
                                topic.id,
                                topic.chatId,
                                topic.title.orEmpty(),
                                label,
                                topic.timestamp,
                                topic.summary
                            )
                        )
                    }
                }
        }

        // 4.2 处理长期标签（按年份分组）
        val yearGroup = mutableMapOf<Int, MutableList<String>>()
        // Labels parseDateLabel can't read land under year 0, which sorts last and gets no year
        // header.
        longTermLabels.forEach { label ->
            val (year, _) = parseDateLabel(label)
            yearGroup.getOrPut(year) { mutableListOf() }.add(label)
        }

        // 4.3 按年份降序处理长期标签
        yearGroup.keys.sortedDescending().forEach { year ->
            // 非当前年份添加年份标题
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            // Only years other than the current one get a header such as "2024年"; current-year
            // labels follow the short-term ones directly.
            if (year != currentYear && year > 0) {
                val yearTitle = "${year}年"
                resultItems.add(YearHeaderItem(yearTitle))
            }

            // 当前年份下的所有标签按月份降序
            yearGroup[year]?.forEach { label ->
                // 如果标签包含"年"格式（如"2024年11月16日"），只显示"月日"部分
                val displayLabel = if (label.contains("年")) {
                    // 提取"年"后面的部分（即"月日"部分）
                    val afterYearIndex = label.indexOf("年")
                    // "2024年11月16日" is shown as "11月16日" because the year header already names the
                    // year; topicGroups is still read with the full label below.
                    label.substring(afterYearIndex + 1)
                } else {
                    label
                }
                resultItems.add(DateTitleItem(displayLabel))

                // 添加Topic内容
                topicGroups[label]
                    ?.sortedByDescending { it.timestamp.toLongOrNull() }
                    ?.forEach { topic ->
                        // 判断是否为合并会话类型
                        if (topic.type == 2 && topic.mergedChatInfo != null) {
                            resultItems.add(
                                HistoryContentItem(
                                    topic.id,
                                    topic.chatId,
                                    topic.title.orEmpty(),
                                    displayLabel,
                                    topic.summary,
                                    topic.covers ?: emptyList(),
                                    topic.mergedChatInfo
                                )
                            )
                        } else if (!topic.covers.isNullOrEmpty()) {
                            resultItems.add(
                                DrawerContentWithImageItem(
                                    topic.id,
                                    topic.chatId,
                                    topic.title.orEmpty(),
                                    displayLabel,
                                    topic.timestamp,
                                    topic.summary,
                                    topic.covers
                                )
                            )
                        } else {
                            resultItems.add(
                                DrawerContentItem(
                                    topic.id,
                                    topic.chatId,
                                    topic.title.orEmpty(),
                                    displayLabel,
                                    topic.timestamp,
                                    topic.summary
                                )
                            )
                        }
                    }
            }
        }

        // Emits only when the rebuilt list differs, by equals, from the current one.
        if (resultItems != _drawerItems.value) {
            _drawerItems.update { resultItems }
        }
    }
    // ---------------------- 核心方法2：删除指定位置的条目 ----------------------
    /**
     * 删除指定位置的条目
     * @param position 要删除的条目在列表中的位置
     */
    internal fun removeTopicItem(position: Int) {
        // position indexes the drawer list, which includes title and header items, not the list of
        // topics.
        _drawerItems.update { current ->
            val mutableList = current.toMutableList()
            // A position at or past the end removes nothing, but the orphan-title check below
            // still runs.
            if (position < mutableList.size) {
                // 清理 topicGroups 中的残留数据
                if (DianDianConfigs.isTopicDeleteCleanupEnabled()) {
                    // Only content items carry a topicId; removing a title or header skips this
                    // cleanup.
                    val topicId = when (val item = mutableList[position]) {
                        is DrawerContentItem -> item.topicId
                        is DrawerContentWithImageItem -> item.topicId
                        is HistoryContentItem -> item.topicId
                        else -> null
                    }
                    // Purging the topic from topicGroups keeps a later receiveTopicList rebuild
                    // from bringing the deleted item back. Groups left empty are dropped, so their
                    // date titles disappear as well.
                    if (topicId != null) {
                        XHSLog.infoAppLog("dian-TopicViewModel", "removeTopicItem: 清理 topicId=$topicId from topicGroups")
                        // 移除 ID 匹配的 topic
                        topicGroups.forEach { (_, group) ->
                            group.removeAll { it.id == topicId }
                        }
                        // 清理可能产生的空 group
                        topicGroups.filterValues { it.isEmpty() }.keys.toList().forEach { key ->
                            topicGroups.remove(key)
                        }
                    }
                }
                mutableList.removeAt(position)
            }
            // 检查是否有孤立的DateTitleItem需要删除
            // 如果DateTitleItem后面直接没有内容项或者后面又是另一个DateTitleItem，则删除它
            val prevIndex = position - 1
            // After removeAt, the item that followed the deleted one sits at position, and only
            // the item just before it is checked. For example, [今天 title, A, 昨天 title, B] with
            // position 1 becomes [今天 title, 昨天 title, B]. The 今天 title is now followed by another
            // DateTitleItem, so it is removed too, leaving [昨天 title, B].
            if (prevIndex >= 0 && prevIndex < mutableList.size) {
                val prevItem = mutableList[prevIndex]
                val nextItem = if (prevIndex + 1 < mutableList.size) {
                    mutableList[prevIndex + 1]
                } else {
                    null
                }

                // 如果前一项是DateTitleItem
                if (prevItem is DateTitleItem) {
                    // 后面直接没有内容项（列表末尾或后面是另一个DateTitleItem）
                    val shouldRemove = when {
                        nextItem == null -> true // 列表末尾
                        nextItem is DateTitleItem -> true // 后面又是另一个日期标题
                        else -> false
                    }
                    if (shouldRemove) {
                        mutableList.removeAt(prevIndex)
                    }
                }
            }
            mutableList.toList()
        }
        // 检查删除后列表是否为空，若为空则发出 emptyEvent
        if (_drawerItems.value.isEmpty()) {
            _emptyEvent.postValue(true)
        }
    }

    // ---------------------- 核心方法3：请求更多列表数据 ----------------------
    /**
     * 请求更多列表数据
     * */
    fun requestMoreTopicList() {

        // Shares loadingGuard with loadMoreForSearchPage, so at most one of the two runs at a
        // time.
        if (!loadingGuard.compareAndSet(false, true)) return
        viewModelScope.launch(Dispatchers.IO) {
            // 构建分页参数
            val requestBean = RequestTopicListBean(this@TopicViewModel.cursor.orEmpty())

            val response = chatRepository.topicList(requestBean)
            XHSLog.infoAppLog(
                "dian-TopicViewModel",
                "requestMoreTopicList: isSuccess: " + response.isSuccess + ", data: " + response.data
            )
            // On failure the map is empty, and cursor and hasMore keep their old values.
            val map = if (response.isSuccess) {
                this@TopicViewModel.cursor = (response.data as TopicListBean?)?.cursor
                _hasMore.postValue((response.data as TopicListBean?)?.hasMore == true)
                groupTopicsByDate(response.data as TopicListBean?)
            } else {
                emptyMap()
            }
            // Released before the merge on Main, so another request may start while this page is
            // being applied.
            loadingGuard.set(false)
            XHSLog.infoAppLog("dian-TopicViewModel", "requestMoreTopicList parseMap=$map")
            withContext(Dispatchers.Main) {
                // Appends to the existing groups; an empty map leaves the list as it was.
                receiveTopicList(map, isLoadMore = true)
            }
        }
    }

    /**
     * 请求列表数据
     * @param isRefresh 是否刷新列表
     * */
    fun requestTopicList(isRefresh: Boolean) {

        XHSLog.infoAppLog(
            "dian-TopicViewModel",
            "requestTopicList: _showGuideHistoryEvent = ${_guideHistoryFlow.value} "
        )

        // 如果正在显示引导页，则不触发加载新数据
        if (_guideHistoryFlow.value) {
            // While the guide flag is true no request is made; hideGuideHistory clears the flag
            // and calls this again.
            return
        }

        // 如果已有数据且不是刷新，则不重复拉取
        if (_drawerItems.value.isNotEmpty() && !isRefresh) return

        // 刷新时清空已有数据
        if (isRefresh) {
            // A refresh empties the drawer at once. receiveTopicList later clears topicGroups,
            // because isLoadMore is then false.
            _drawerItems.value = emptyList()
        }
        viewModelScope.launch(Dispatchers.IO) {
            // Always asks for the first page, with an empty cursor.
            val requestBean = RequestTopicListBean("")
            XHSLog.infoAppLog("dian-TopicViewModel", "requestTopicList: requestBean = $requestBean ")
            val response = chatRepository.topicList(requestBean)
            XHSLog.infoAppLog(
                "dian-TopicViewModel",
                "requestTopicList: isSuccess: ${response.isSuccess}, data: ${response.data}"
            )

            val parseMap = if (response.isSuccess) {
                this@TopicViewModel.cursor = (response.data as TopicListBean?)?.cursor
                _hasMore.postValue((response.data as TopicListBean?)?.hasMore == true)
                groupTopicsByDate(response.data as TopicListBean?)
            } else {
                emptyMap()
            }
            // Posted from the IO thread before the merge; it is true when the request failed as
            // well as when it returned no topics.
            _emptyEvent.postValue(parseMap.isEmpty())

            withContext(Dispatchers.Main) {
                // A non-refresh load merges into the existing groups instead of replacing them.
                receiveTopicList(parseMap, isLoadMore = !isRefresh)
            }
        }
    }

    /**
     * 按时间分组到今天、昨天、指定日期
     * @param data Topic原始数据
     */
    private fun groupTopicsByDate(data: TopicListBean?): Map<String, MutableList<Topic>> {

        val topicList = data?.topics
        // Null data, null topics and an empty list all give an empty map, which callers report as
        // an empty result.
        if (topicList.isNullOrEmpty()) return emptyMap()

        // 计算分组边界时间
        val calendar = calendarOf(System.currentTimeMillis())
        // startOfDayMillis moves the calendar itself to local midnight, so the add below steps
        // from today's midnight to yesterday's.
        val todayStart = startOfDayMillis(calendar)
        // Read before the calendar is moved back one day, so this is today's year.
        val currentYear = calendar.get(Calendar.YEAR)
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        val yesterdayStart = startOfDayMillis(calendar)

        val result = mutableMapOf<String, MutableList<Topic>>()
        for (topic in topicList) {
            // 时间戳无法解析的 Topic 不参与分组
            val time = topic.timestamp.toLongOrNull() ?: continue
            // Checks run newest first: any time from today's midnight on, including future times,
            // is 今天, then 昨天, else a calendar date in the default time zone.
            val label = when {
                // 今天
                time >= todayStart -> "今天"
                // 昨天
                time >= yesterdayStart -> "昨天"
                // 其他日期
                else -> {
                    val topicCalendar = calendarOf(time)
                    val year = topicCalendar.get(Calendar.YEAR)

                    // 如果不是当前年份，显示"yyyy年M月d日"格式
                    if (year != currentYear) {
                        "${year}年${topicCalendar.get(Calendar.MONTH) + 1}月${topicCalendar.get(Calendar.DAY_OF_MONTH)}日"
                    } else {
                        // 否则显示"M月d日"格式
                        "${topicCalendar.get(Calendar.MONTH) + 1}月${topicCalendar.get(Calendar.DAY_OF_MONTH)}日"
                    }
                }
            }
            // Topics keep their input order within each label; receiveTopicList sorts them later.
            result.getOrPut(label) { mutableListOf() }.add(topic)
        }
        return result
    }

    // ---------------------- 日期标题解析方法（用于分组排序）----------------------
    /**
     * 解析日期标签，转换为 (年, 月) 整数对（用于排序）
     * @param label 日期标签（如"今天"、"5月17日"、"2024年12月16日"）
     * @return Pair(year, month)，"M月d日"格式取当前年份，无法解析返回 Pair(0, 0)
     */
    private fun parseDateLabel(label: String): Pair<Int, Int> {
        // Only an empty string can trigger this here; (0, 0) sorts last in the comparator.
        if (label.isNullOrEmpty()) return Pair(0, 0)

        // 尝试解析"yyyy年M月d日"格式（跨年度格式）
        val yearMonthDayMatch = Regex("(\\d{4})年(\\d{1,2})月").find(label)
        if (yearMonthDayMatch != null) {
            val (year, month) = yearMonthDayMatch.destructured
            return Pair(year.toInt(), month.toInt())
        }

        // 尝试解析"M月d日"格式（当前年度）
        val monthDayMatch = Regex("(\\d{1,2})月(\\d{1,2})日").find(label)
        if (monthDayMatch != null) {
            val (month) = monthDayMatch.destructured
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            return Pair(currentYear, month.toInt())
        }

        // 无效标签返回默认值
        return Pair(0, 0)
    }

    /**
     * 时间戳转Calendar
     */
    private fun calendarOf(timestamp: Long): Calendar {
        // Uses the default time zone and locale, which decide where day and year boundaries fall.
        return Calendar.getInstance().apply { timeInMillis = timestamp }
    }

    /**
     * 通过topicId删除Topic条目
     * @param topicId 要删除的Topic的id
     * @param position 条目在列表中的位置
     * @param callback 删除结果回调
     */
    fun requestDeleteTopic(
        topicId: String,
        position: Int,
        callback: (List<String>) -> Unit
    ) {
        // position is captured now and applied after the server replies, against whatever the
        // drawer list holds at that point.
        viewModelScope.launch(Dispatchers.IO) {
            val response = chatRepository.deleteTopic(RequestDeleteTopic(topicId = topicId))
            withContext(Dispatchers.Main) {
                // On success the row is removed locally rather than reloaded, and callback
                // receives the single deleted id. On failure only the load-failed event fires and
                // the list is unchanged.
                if (response.isSuccess) {
                    removeTopicItem(position)
                    callback(listOf(topicId))
                } else {
                    _loadFailedEvent.value = true
                }
            }
        }
    }

    /**
     * 隐藏历史引导页
     */
    fun hideGuideHistory() {
        // The flag is cleared before requestTopicList so that its guide check passes; the request
        // is still skipped if the drawer already has items.
        viewModelScope.launch(Dispatchers.Default) {
            _guideHistoryFlow.value = false
            requestTopicList(false)
        }
    }

    /**
     * Called during construction as the initial value of _guideHistoryFlow, so drawer loading is
     * skipped whenever this returns true.
     */
    private fun readGuideHistoryFlag(): Boolean {
        val userId = AccountManager.userId
        XHSLog.infoAppLog("dian-TopicViewModel", "guideTopicValue: userId = $userId result = ${ChatGuideUtils.isDrawerGuideDismissed(AccountManager.userId)} ")
        return ChatGuideUtils.isDrawerGuideDismissed(AccountManager.userId)
    }

    /**
     * Mutates the given calendar to 00:00:00.000 of its own day and returns that time;
     * groupTopicsByDate relies on this mutation.
     */
    private fun startOfDayMillis(calendar: Calendar): Long {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    companion object

}
