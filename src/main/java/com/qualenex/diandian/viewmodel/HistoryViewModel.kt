/*
 * Loads chat history pages from ChatMessageCache or from ChatRepository and hands the parsed list
 * back through callbacks on the main thread. Network calls run on the IO dispatcher inside
 * viewModelScope, and each response is parsed by HistoryParseUseCase, whose action hook writes
 * parsed messages back into ChatMessageCache through addCacheMessage. The three paging methods
 * share the isLoading flag, so only one runs at a time, and a call made while another is in flight
 * is dropped without its callback. requestHistory without a topic also stores its parsed list in
 * latestPageData, which getLatestPageHistoryByLocal returns later instead of fetching again.
 */
package com.qualenex.diandian.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.diandian.bean.HistoryBean
import com.qualenex.diandian.bean.RequestHistoryBean
import com.qualenex.diandian.bean.RequestTopicMessageBean
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.usecase.HistoryParseUseCase
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.diandian.utils.ChatUtils
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * chatId may be empty; getCurrentChatId then falls back to the active chat id in ChatCache, so the
 * effective chat can differ between calls.
 */
internal class HistoryViewModel(var chatId: String = "", val sessionType: String = "") : ViewModel() {
    internal val chatRepository = ChatRepository()
    /**
     * The action receives each message the parser hands over, with its seqId; null messages are
     * skipped, and the cache write itself happens in addCacheMessage.
     */
    internal val historyParseUseCase = HistoryParseUseCase(sessionType).apply {
        setAction { seqId,message,isChatCache->
            message?.let { addCacheMessage(seqId,it,isChatCache) }
        }
    }

    /**
     * Parsed result of the last requestHistory call made without a topic; null until then, and the
     * paging methods never change it.
     */
    internal var latestPageData: List<Any>? = null
    /**
     * Shared by loadMoreHistory, loadMoreHistoryBySeqId and loadMoreHistoryWithLimit:
     * compareAndSet lets one caller in, and each exit path of those methods resets it, both the
     * cache-hit returns and the finally blocks.
     */
    internal val isLoading = AtomicBoolean(false)

    // 添加消息缓存
    private fun addCacheMessage(seqId:Int?,message:Any,isChatCache:Boolean){
        // Messages without a seqId are not cached, and the write runs as a separate coroutine in
        // viewModelScope rather than inside the parse call.
        seqId?.let {
            viewModelScope.launch {
                // isChatCache picks between the store keyed by the current chat id plus seqId and
                // the store keyed by seqId alone.
                if(isChatCache){
                    ChatMessageCache.addMessageWithSeqId(getCurrentChatId(), it, message)
                }else{
                    ChatMessageCache.addNoCacheMessage(it,message)
                }
            }
        }
    }

    // 获取chatId，如果为空则从ChatCache获取
    private fun getCurrentChatId(): String {
        // Falls back only when chatId is exactly empty; a string of spaces is used as it is.
        return chatId.ifEmpty { ChatCache.instance.activeChatId }
    }

    /**
     * 保存最新一页的消息id到ChatCache
     */
    private fun cacheLatestPageMessageId(historyBean: HistoryBean?) {
        // An empty message list returns early and keeps the previous guideIds; a null bean or null
        // list falls through, clears guideIds and adds nothing.
        if (historyBean?.messages?.isEmpty() == true) return
        ChatCache.instance.guideIds.clear()
        historyBean?.messages?.forEach { message ->
            ChatCache.instance.guideIds.add(message.id)
        }
        XHSLog.infoAppLog("dian-HistoryViewModel","cacheLatestPageMessageId: firstPageHistoryIds=${ChatCache.instance.guideIds}")
    }

    /**
     * 如果 latestPageData 为空，就从服务器拉取
     */
    fun getLatestPageHistoryByLocal(chatId:String, callback: (List<Any>, Boolean) -> Unit) {
        XHSLog.infoAppLog("dian-HistoryViewModel","getLatestPageHistoryByLocal:  chatId=$chatId, latestPageData=${latestPageData?.size}")
        // An empty cached page counts as missing and triggers a fetch, while a non-empty cached
        // page is returned with hasMore forced to false.
        if (latestPageData.isNullOrEmpty()){
            // With topicId null, requestHistory also refreshes latestPageData and guideIds; the
            // chat id and seqId range from its callback are dropped here.
            requestHistory(
                chatId = chatId,
                topicId = null,
                callback = { list, hasMoreHistory,_,_,_ ->
                    // 将获取到的数据返回
                    callback(list, hasMoreHistory)
                }
            )
        }else{
            callback(latestPageData ?: emptyList(), false)
        }
    }

    /**
     * 获取消息序列号范围
     */
    internal fun getSeqIdRange(historyBean: HistoryBean?): Pair<Int, Int>? {
        // Relies on messages being in ascending seqId order: seqIds 5 to 24 give (5, 24), while a
        // list starting at 24 and ending at 5 gives null, as do an empty list and a missing seqId
        // at either end.
        val firstSeqId = historyBean?.messages?.firstOrNull()?.seqId
        val lastSeqId = historyBean?.messages?.lastOrNull()?.seqId
        return if (firstSeqId != null && lastSeqId != null && firstSeqId <= lastSeqId) {
            Pair(firstSeqId, lastSeqId)
        } else null
    }

    /**
     * 请求历史消息列表（普通消息）
     */
    fun requestHistory(
        chatId: String? = null,
        topicId: String? = null,
        isChatCache: Boolean = true,
        callback: ((List<Any>, Boolean, String?, Int?, Int) -> Unit)
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Only a null chatId falls back to getCurrentChatId; an explicit empty string is
                // sent as it is.
                val effectiveChatId = chatId ?: getCurrentChatId()
                XHSLog.infoAppLog("dian-HistoryViewModel","requestHistory: chatId=$effectiveChatId, topicId=$topicId")

                // Only the chat id is sent here, with no seqId, unlike the paging methods.
                val result = chatRepository.history(RequestHistoryBean(chatId = effectiveChatId))
                XHSLog.infoAppLog("dian-HistoryViewModel","requestHistory:result=$result")

                if (result.isSuccess) {
                    val historyData = result.data

                    // 解析历史消息
                    val historyKVList = parseHistory(historyData, effectiveChatId, topicId == null, isChatCache)

                    // The callback runs before latestPageData and guideIds are updated, so code
                    // inside it still sees the previous page. A missing hasMore is reported as
                    // true, and without a valid seqId range the first seqId is null and the last
                    // is 0.
                    withContext(Dispatchers.Main) {
                        callback(
                            historyKVList,
                            historyData?.hasMore ?: true,
                            effectiveChatId,
                            getSeqIdRange(historyData)?.first,
                            getSeqIdRange(historyData)?.second ?: 0
                        )

                        // Only topic-less requests refresh the cached latest page; the list built
                        // by mapNotNull is discarded, it only walks the messages to add each one
                        // to the seqId-keyed store.
                        if(topicId == null){
                            latestPageData = historyKVList

                            // 缓存最新一页的消息id
                            cacheLatestPageMessageId(historyData)

                            // 添加全局消息缓存
                            historyData?.messages?.mapNotNull {msg->
                                msg.seqId?.toInt()?.let {
                                    ChatMessageCache.addNoCacheMessage(it,msg)
                                }
                            }
                        }
                    }
                } else {
                    // A failed result yields an empty list with hasMore false and no seqId range.
                    withContext(Dispatchers.Main) {
                        callback(emptyList(), false, effectiveChatId, null, 0)
                    }
                }
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable("dian-HistoryViewModel", "requestHistory: Exception", e)
                withContext(Dispatchers.Main) {
                    // On an exception the raw chatId argument is passed back, which may be null,
                    // not the effective chat id.
                    callback(emptyList(), false, chatId, null, 0)
                }
            }
        }
    }

    /**
     * 通过seqid请求历史消息列表
     * @param seqId 消息id
     * @param isBlock 是否是向上滚动
     * @param topicId 话题id
     * @param isCache 是否缓存
     */
    fun loadMoreHistory(
        seqId: Int,
        isBlock: Boolean,
        isSender: Boolean = false,
        chatIdOverride: String? = null,
        topicId: String? = null,
        isCache: Boolean = true,
        callback: (List<Any>, Boolean, Boolean, Boolean) -> Unit
    ) {
        // A call made while another page load is running returns at once, and its callback is
        // never invoked.
        if (!isLoading.compareAndSet(false, true)) return
        // isBlock means scrolling up toward older messages: from seqId 100 the network request
        // starts at 99, scrolling down it starts at 101.
        var targetSeqId = if(isBlock) seqId - 1 else seqId + 1
        val effectiveChatId = chatIdOverride ?: getCurrentChatId()

        XHSLog.infoAppLog("dian-HistoryViewModel","loadMoreHistory:targetSeqId=$targetSeqId chatId=$effectiveChatId shouldCache=$isCache ${if(isBlock) "向上滚动" else "向下滚动"}")


        // 先查缓存（仅未指定 chatIdOverride 时使用缓存）
        val cacheMessages = ChatMessageCache.getMessagesFromContinuous(effectiveChatId, seqId, !isBlock)
        // The cache is read from the original seqId in direction !isBlock. A hit is used only when
        // no chatIdOverride was given, and it reports hasMore true so the caller keeps paging.
        if (cacheMessages.isNotEmpty() && chatIdOverride == null) {
            XHSLog.infoAppLog("dian-HistoryViewModel","loadMoreHistory: 历史缓存-> ${cacheMessages.size}")
            callback(cacheMessages, true, isBlock, isSender)
            isLoading.set(false)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = chatRepository.history(RequestHistoryBean(
                    chatId = effectiveChatId,
                    seqId = targetSeqId,
                ))

                if (result.isSuccess) {
                    val historyData = result.data

                    // isCache only reaches the parser; the fetched messages below go into the
                    // seqId-keyed store whatever its value.
                    val historyKVList = parseHistory(historyData, effectiveChatId, topicId == null, isCache)

                    // 添加全局消息缓存
                    historyData?.messages?.mapNotNull { msg ->
                        msg.seqId?.toInt()?.let { ChatMessageCache.addNoCacheMessage(it, msg) }
                    }

                    withContext(Dispatchers.Main) {
                        callback(historyKVList, historyData?.hasMore ?: true, isBlock, isSender)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        callback(emptyList(), false, isBlock, isSender)
                    }
                }

            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callback(emptyList(), false, isBlock, isSender)
                }
            } finally {
                // Resets the flag after the callback has run, also when the request or the parse
                // threw.
                isLoading.set(false)
            }
        }
    }

    /**
     * 通过 seqId 直接加载更多历史消息
     */
    fun loadMoreHistoryBySeqId(
        seqId: Int,
        callback: (List<Any>, Boolean, Boolean, Boolean) -> Unit
    ) {
        if (!isLoading.compareAndSet(false, true)) return

        // 计算目标 seqId：从当前 seqId 的前一个开始
        val targetSeqId = if (seqId > 0) seqId - 1 else seqId
        val effectiveChatId = getCurrentChatId()

        XHSLog.infoAppLog("dian-HistoryViewModel","loadMoreHistoryBySeqId:targetSeqId=$targetSeqId ")

        // 先查缓存
        val cacheMessages = ChatMessageCache.getMessagesFromContinuous(getCurrentChatId(), targetSeqId, true)
        // The cache is read backward from targetSeqId, which is seqId minus one unless seqId is 0
        // or below (50 becomes 49, 0 stays 0); the last cached entry's seqId is then compared with
        // the highest seqId cached for this chat.
        val cacheRangeEnd =  ChatUtils.getSeqIdOf(cacheMessages.lastOrNull())
        val cacheLatestSeqId = ChatMessageCache.getMaxSeqId(getCurrentChatId())
        // Fetches when the cached run does not end at the highest cached seqId and holds at most
        // paginationSize messages: 20 cached messages ending below the maximum trigger a request,
        // while 21 or more, or a run reaching the maximum, come straight from the cache.
        if ((cacheRangeEnd == null || cacheRangeEnd != cacheLatestSeqId) && cacheMessages.size <= paginationSize){
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // Passes the original seqId rather than targetSeqId, together with
                    // paginationSize + 1, that is 21, and the chat id, positionally in
                    // RequestHistoryBean's parameter order.
                    val result = chatRepository.history(RequestHistoryBean(seqId, paginationSize+1, effectiveChatId))
                    if (result.isSuccess) {
                        val historyData = result.data
                        // Uses parseHistory's defaults, addCache true and isChatCache false.
                        val historyKVList = parseHistory(historyData, effectiveChatId)

                        historyData?.messages?.mapNotNull { msg ->
                            msg.seqId?.toInt()?.let { ChatMessageCache.addNoCacheMessage(it, msg) }
                        }

                        withContext(Dispatchers.Main) {
                            // This method always reports isBlock true and isSender false to its
                            // callback.
                            callback(historyKVList, historyData?.hasMore ?: true, true, false)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            callback(emptyList(), false, true, false)
                        }
                    }
                } catch (e: Exception) {
                    XHSLog.errorAppLogWithThrowable("dian-HistoryViewModel", "loadMoreHistoryBySeqId: Exception", e)
                    withContext(Dispatchers.Main) {
                        callback(emptyList(), false, true, false)
                    }
                } finally {
                    isLoading.set(false)
                }
            }
            return
        }

        XHSLog.infoAppLog("dian-HistoryViewModel","loadMoreHistoryBySeqId: 历史缓存-> ${cacheMessages.size}")
        // A cache hit reports hasMore true, like the other paging methods.
        callback(cacheMessages, true, true, false)
        isLoading.set(false)
    }



    /**
     * 通过seqid加载历史消息，限制加载条数
     * 如果缓存有数据，直接使用缓存；否则发起网络请求
     *
     * @param seqId 消息id
     * @param isBlock 是否是向上滚动
     * @param isSender 是否是发送方
     * @param maxCount 最大加载条数
     * @param chatIdOverride 可选参数：指定查询的chatId，为空时使用当前chatId
     * @param isCache 是否缓存
     * @param callback 回调
     */
    fun loadMoreHistoryWithLimit(
        seqId: Int,
        isBlock: Boolean,
        isSender: Boolean,
        maxCount: Int,
        chatIdOverride: String?,
        isCache: Boolean = true,
        callback: (List<Any>, Boolean, Boolean, Boolean) -> Unit
    ) {
        if (!isLoading.compareAndSet(false, true)) return
        
        // Same direction rule as loadMoreHistory: from seqId 100, isBlock asks the network from
        // 99, otherwise from 101.
        val targetSeqId = if (isBlock) seqId - 1 else seqId + 1
        val effectiveChatId = chatIdOverride ?: getCurrentChatId()
        
        XHSLog.infoAppLog("dian-HistoryViewModel", "loadMoreHistoryWithLimit:targetSeqId=$targetSeqId maxCount=$maxCount chatId=$effectiveChatId ${if (isBlock) "向上滚动" else "向下滚动"}")
        
        // 先查缓存（传入maxCount）
        val cacheMessages = ChatMessageCache.getMessagesFromContinuousLimited(
            chatId = effectiveChatId,
            seqId = seqId,
            isForward = !isBlock,
            maxCount = maxCount
        )
        
        // 如果缓存返回了消息，直接使用缓存
        if (cacheMessages.isNotEmpty()) {
            // Unlike loadMoreHistory, a cache hit is used even when chatIdOverride is set, since
            // the lookup already uses the effective chat id and is capped at maxCount.
            XHSLog.infoAppLog("dian-HistoryViewModel", "loadMoreHistoryWithLimit: 历史缓存-> ${cacheMessages.size}")
            callback(cacheMessages, true, isBlock, isSender)
            isLoading.set(false)
            return
        }
        
        // 缓存为空，发起网络请求
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // maxCount sets both the cache limit and the network page size, and addCache is
                // always passed as true here, whatever topicId is.
                val result = chatRepository.history(RequestHistoryBean(
                    chatId = effectiveChatId,
                    seqId = targetSeqId,
                    size = maxCount
                ))
                
                if (result.isSuccess) {
                    val historyData = result.data
                    
                    // 解析历史消息
                    val historyKVList = parseHistory(historyData, effectiveChatId, true,isCache)
                    
                    // 添加全局消息缓存
                    historyData?.messages?.mapNotNull { msg ->
                        msg.seqId?.toInt()?.let { ChatMessageCache.addNoCacheMessage(it, msg) }
                    }
                    
                    withContext(Dispatchers.Main) {
                        callback(historyKVList, historyData?.hasMore ?: true, isBlock, isSender)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        callback(emptyList(), false, isBlock, isSender)
                    }
                }
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable("dian-HistoryViewModel", "loadMoreHistoryWithLimit: Exception", e)
                withContext(Dispatchers.Main) {
                    callback(emptyList(), false, isBlock, isSender)
                }
            } finally {
                isLoading.set(false)
            }
        }
    }

    /**
     * 解析历史数据
     * chatIdOverride: 可选参数，传给解析用例的chatId
     */
    fun parseHistory(data: HistoryBean?,chatIdOverride:String?=null,addCache:Boolean=true,isChatCache: Boolean = false): List<Any> {
        // Defaults are addCache true and isChatCache false, so callers passing only data and a
        // chat id, such as loadMoreHistoryBySeqId and requestMessagesByTopicId, parse with those
        // flags.
        return historyParseUseCase.parseHistoryData(data,chatIdOverride,addCache,isChatCache)
    }

    /**
     * 根据话题ID请求消息列表
     */
    fun requestMessagesByTopicId(
        topicId: String?,
        newId: Int,
        callback: (List<Any>, Pair<Int, Int>?) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                XHSLog.infoAppLog("dian-HistoryViewModel","requestMessagesByTopicId:  topicId=$topicId, newId=$newId")
                // A null topicId is sent as an empty string, newId is only logged and not sent,
                // and the page size is paginationSize.
                val result = chatRepository.getMessagesByTopic(RequestTopicMessageBean(topicId.orEmpty(), paginationSize, getCurrentChatId()))

                if (result.isSuccess) {
                    val historyData = result.data

                    // 解析消息
                    val parsedMessages = parseHistory(historyData, getCurrentChatId())

                    withContext(Dispatchers.Main) {
                        // The range is null when the result has no messages or its seqIds are not
                        // ascending, the same value the failure paths report.
                        callback(parsedMessages, getSeqIdRange(historyData))
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        callback(emptyList(), null)
                    }
                }
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable("dian-HistoryViewModel", "requestMessagesByTopicId: Exception", e)
                withContext(Dispatchers.Main) {
                    callback(emptyList(), null)
                }
            }
        }
    }

    companion object {
        /**
         * Page size for the topic request and for loadMoreHistoryBySeqId, which asks for one more
         * than this.
         */
        private const val paginationSize = 20
    }
}
