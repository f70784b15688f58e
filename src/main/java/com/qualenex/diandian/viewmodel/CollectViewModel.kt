/*
 * Keeps a paged list of collected items for the UI and runs the requests that create, cancel and
 * load collects. requestCollectList loads one page at a time using cursor and nextTargetCursor.
 * parseCollects turns the raw entries into typed item objects, which are appended to the collects
 * StateFlow, while hasMore, isEmpty and refreshEvent report paging state. createCollect,
 * cancelCollect and cancelCollectV2 share one in-flight flag, so only one collect-state change
 * runs at a time. A successful cancel removes the item through updateCollectId and sets collected
 * to false; for single LONG_TEXT items, changes are also broadcast as ChatCollectStateEvent on
 * CommonBus.
 */
package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.qualenex.common.livedata.SingleLiveEvent
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.RequestCancelCollectBean
import com.qualenex.diandian.bean.RequestCreateCollectBean
import com.qualenex.diandian.bean.RequestCreateCollectResponse
import com.qualenex.diandian.nordador.network.entities.RequestCollectDetailBean
import com.qualenex.diandian.nordador.network.entities.RequestCollectListBean
import com.qualenex.diandian.nordador.network.response.CollectDetailBean
import com.qualenex.diandian.nordador.network.response.CollectListResponse
import com.qualenex.diandian.event.ChatCollectStateEvent
import com.qualenex.diandian.model.CollectContentItem
import com.qualenex.diandian.model.CollectContentWithImageItem
import com.qualenex.diandian.model.CollectImageItem
import com.qualenex.diandian.model.CollectVideoItem
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.utils.ChatCache
import com.lorvodex.dot_agent_page.network.AgentDotsRepository
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class CollectViewModel : ViewModel() {
    private val TAG = "dian-CollectViewModel"

    /**
     * Used only by the v1 create and cancel calls; listing, detail and cancelCollectV2 go through
     * AgentDotsRepository.instance.
     */
    private val repository = ChatRepository()

    private val mutableCollectDetail = MutableLiveData<CollectDetailBean>()
    val collectDetailLiveData:LiveData<CollectDetailBean> = mutableCollectDetail

    /**
     * Page cursor. It starts as null and a refresh sets it to "", but the request sends cursor ?:
     * "", so both mean the first page. After each successful page it takes the server's cursor,
     * which may be null.
     */
    private var cursor: String? = null
    private val mutableHasMore = MutableLiveData<Boolean>(false)
    val hasMore :LiveData<Boolean> = mutableHasMore
    /**
     * Posted after each completed list load and after each updateCollectId, with the emptiness of
     * collects at that moment.
     */
    private val mutableIsEmpty = SingleLiveEvent<Boolean>()
    val isEmpty :LiveData<Boolean> = mutableIsEmpty
    /**
     * Posted with true when a refresh request ends, whether it succeeded, failed or threw, so the
     * UI can always stop its refresh indicator.
     */
    private val mutableRefreshEvent = SingleLiveEvent<Boolean>()
    val refreshEvent :LiveData<Boolean> = mutableRefreshEvent

    /**
     * Holds a mix of CollectContentItem, CollectContentWithImageItem, CollectImageItem and
     * CollectVideoItem, so consumers must check the type of each element.
     */
    private val mutableCollects = MutableStateFlow<List<Any>>(emptyList())
    val collects: StateFlow<List<Any>> = mutableCollects.asStateFlow()
    /**
     * Sent as targetCursor with each page request. An empty value from the server is stored as
     * null, so a response with "" makes the next request send null rather than "".
     */
    private var nextTargetCursor: String? = ""

    // 防重复提交标志
    private var requesting = AtomicBoolean(false)
    /**
     * requesting blocks overlapping list loads. submitting is shared by createCollect,
     * cancelCollect and cancelCollectV2, so while one of them is in flight the others answer false
     * or null at once without a request.
     */
    private val submitting = AtomicBoolean(false)


    /**
     * A null response or an empty collects list gives an empty list. Types 1, 2, 4 and 6 become
     * text items, 5 becomes a video item and 3 becomes an image item. Any other type is dropped,
     * and a null targetId becomes "".
     */
    fun parseCollects(collectListResponse: CollectListResponse?):List<Any>{
        if (collectListResponse == null || collectListResponse.collects.isEmpty()) return emptyList()
        val collects = collectListResponse.collects
        val data: MutableList<Any> = mutableListOf()
        try {
            collects.forEach { collect ->
                val itemType = collect.type

                when (itemType) {
                    1, 2, 4, 6 -> { // 普通文本
                        collect.apply {
                            // A text entry with null or empty covers becomes a CollectContentItem.
                            // With at least one cover it becomes CollectContentWithImageItem,
                            // which keeps the covers.
                            if (covers == null || covers.isEmpty()) {
                                data.add(CollectContentItem(collectId, chatId, sessionId, targetType, targetId?:"", type, title, summary, originalContent, messageType, link, h5Link, msgId))
                            } else {
                                data.add(CollectContentWithImageItem(collectId, chatId, sessionId, targetType, targetId?:"", type, title, summary, originalContent, messageType, link, h5Link, msgId, covers))
                            }
                        }
                    }
                    5 -> { // 视频
                        collect.apply {
                            data.add(CollectVideoItem(collectId, chatId, sessionId, targetType, targetId?:"", type,videos, messageType, msgId))
                        }
                    }
                    3 -> { // 图片
                        collect.apply {
                            data.add(CollectImageItem(collectId, chatId, sessionId, targetType, targetId?:"", type,covers, messageType, msgId))
                        }
                    }
                }
             }

        } catch (e: Exception) {
            // The exception is only logged. Items parsed before the failing entry are still
            // returned, so the caller may get a partial page.
            XHSLog.errorAppLogWithThrowable(TAG, "parseCollectData error: ${e.message}", e)
        }

        return data
    }

    /**
     * A null collectId means the item was un-collected, and it is removed at pos. A non-null value
     * is written into the item at pos in place. When pos is not below the list size, nothing
     * changes except the isEmpty post.
     */
    fun updateCollectId(pos:Int, collectId:String?=null){
        // Builds a new list copy so the StateFlow gets a new list. In the non-null branch,
        // however, the item objects themselves are changed in place.
        mutableCollects.update { oldList ->
            val newData = oldList.toMutableList()
            if (pos < newData.size) {
                if (collectId == null) {
                    val item = newData.getOrNull(pos)
                    if (item != null) {
                        if (item is CollectContentItem) {
                            // Only text items whose messageType has exactly one entry,
                            // "LONG_TEXT", notify other screens; the event carries the old
                            // collectId and no new id.
                            if (
                                item.messageType?.size == 1
                                &&  item.messageType.first() == "LONG_TEXT") {
                                postCollectStateEvent(item.msgId, false, item.collectId, null)
                            }
                        } else if (item is CollectContentWithImageItem) {
                            if (
                                item.messageType?.size == 1
                                &&  item.messageType.first() == "LONG_TEXT") {
                                postCollectStateEvent(item.msgId, false, item.collectId, null)
                            }
                        }
                    }
                    // Removal happens for every item type; the event above is only an extra step
                    // for long-text items.
                    newData.removeAt(pos)
                } else {
                    val item = newData[pos]
                    if (item is CollectContentItem) {
                        if (item.messageType?.size == 1
                            &&  item.messageType.first() == "LONG_TEXT") {
                            // Posted before collectId is overwritten, so the event carries both
                            // the old id and the new one.
                            postCollectStateEvent(item.msgId, true, item.collectId, collectId)
                        }
                        item.collectId = collectId
                    } else if (item is CollectContentWithImageItem) {
                        if (item.messageType?.size == 1
                            &&  item.messageType.first() == "LONG_TEXT") {
                            postCollectStateEvent(item.msgId, true, item.collectId, collectId)
                        }
                        item.collectId = collectId
                    } else if (item is CollectImageItem) {
                        item.collectId = collectId
                    } else if (item is CollectVideoItem) {
                        item.collectId = collectId
                    }
                }
            }
            newData.toList()
        }
        // Read after update finishes, so it reflects the list with the removal or change already
        // made.
        mutableIsEmpty.postValue(mutableCollects.value.isEmpty())
    }

    /**
     * 获取收藏列表
     */
    fun requestCollectList(isRefresh: Boolean) {
        // 防重复提交
        if (!requesting.compareAndSet(false, true)) return
        // Clearing the list and both cursors before the launch makes the request start from the
        // first page and replace, not extend, what was shown.
        if (isRefresh) {
            mutableCollects.value = listOf()
            cursor = ""
            nextTargetCursor = ""
        }

        XHSLog.infoAppLog(TAG, "requestCollectList: isRefresh: $isRefresh")
        
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // cursor null and "" are sent the same way, as "".
                val requestBean = RequestCollectListBean(cursor?:"", targetCursor = nextTargetCursor)
                val baseResponse = AgentDotsRepository.instance.collectList(requestBean)
                XHSLog.infoAppLog(TAG, "requestCollectList: isSuccess: ${baseResponse.isSuccess}, data: ${baseResponse.data}")
                
                // On failure the page is empty, and cursor, nextTargetCursor and hasMore keep
                // their old values, so a later load retries the same page.
                val collects =  if (baseResponse.isSuccess) {
                    val collectListResponse = baseResponse.data
                    cursor = collectListResponse?.cursor
                    nextTargetCursor = collectListResponse?.nextTargetCursor?.takeIf { it.isNotEmpty() }
                    mutableHasMore.postValue(collectListResponse?.hasMore == true)
                    parseCollects(baseResponse.data)
                } else {
                    emptyList()
                }

                // refreshEvent is posted before the new page is merged in.
                if (isRefresh) {
                    mutableRefreshEvent.postValue(true)
                }
                // 更新列表数据
                mutableCollects.update { oldList ->
                    (oldList + collects).toMutableList() // 追加数据
                }
                // Emptiness is checked after appending. For example, a refresh whose request fails
                // leaves the cleared list empty, so isEmpty gets true.
                mutableIsEmpty.postValue(mutableCollects.value.isEmpty())
                // 恢复请求状态
                requesting.set(false)
            } catch (e: Exception) {
                // On an exception nothing is appended and isEmpty is not posted; only the
                // requesting flag and the refresh event are handled.
                XHSLog.errorAppLogWithThrowable(TAG, "requestCollectList: 获取收藏列表请求异常", e)
                // 恢复请求状态
                requesting.set(false)
                if (isRefresh) {
                    mutableRefreshEvent.postValue(true)
                }
            }
        }
    }

    /**
     * 取消收藏 for v1
     * @param collectId 收藏id
     * @callBack 取消收藏结果回调 true 成功，false 失败
     */
    fun cancelCollect(pos:Int?, collectId: String, chatId: String?, callBack: (Boolean) -> Unit) {

        // 防重复提交 - 如果正在提交，直接返回
        if (!submitting.compareAndSet(false, true)) {
            // The callback runs at once on the caller's thread, unlike the other outcomes, which
            // run on Main.
            XHSLog.warnAppLog(TAG, "cancelCollect: 上次收藏状态变更请求未完成，忽略本次请求")
            callBack.invoke(false)
            return
        }
        
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // With no chatId given, the active chat from ChatCache is used.
                val bean = RequestCancelCollectBean(chatId?:ChatCache.getActiveChatId(), collectId)
                val response = repository.cancelCollect(bean)
                XHSLog.infoAppLog(TAG, "requestDeleteCollect: isSuccess: ${response.isSuccess}, data: ${response.data}")
                // 在主线程处理结果
                withContext(Dispatchers.Main) {
                    if (response.isSuccess) {
                        // updateCollectId with no collectId removes the row at pos. A null pos
                        // leaves the list untouched, for callers that do not show it.
                        pos?.let {
                            updateCollectId(it)
                        }
                        callBack.invoke(true)
                        mutableCollected.postValue(false)
                    } else {
                        callBack.invoke(false)
                    }
                }
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable(TAG, "cancelCollect: 取消收藏请求异常", e)
                // In the catch path the callback runs on Main, as in the result paths.
                withContext(Dispatchers.Main) {
                    callBack.invoke(false)
                }
            } finally {
                // 无论如何都要重置标志
                submitting.set(false)
            }
        }
    }

    /**
     * 取消收藏
     * @param collectId 收藏id
     * @callBack 取消收藏结果回调 true 成功，false 失败
     */
    fun cancelCollectV2(pos:Int?, collectId: String, targetType:Int, targetId:String, msgId:String?, chatId: String?, callBack: (Boolean) -> Unit) {

        // 防重复提交 - 如果正在提交，直接返回
        if (!submitting.compareAndSet(false, true)) {
            XHSLog.warnAppLog(TAG, "cancelCollectV2: 上次收藏状态变更请求未完成，忽略本次请求")
            callBack.invoke(false)
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // When both targetType is positive and targetId is non-empty, the target itself is
                // un-collected. Otherwise the request goes by collectId.
                val response = if (targetType > 0 && targetId.isNotEmpty()) {
                    // 使用 collectTarget 取消收藏该对象
                    AgentDotsRepository.instance.collectTarget(targetType, targetId, false)
                } else {
                    // 使用 cancelCollect 取消收藏 collectId 对应的数据
                    val actualMsgId = msgId?.takeIf { it.isNotEmpty() } ?: chatId?.takeIf { it.isNotEmpty() }
                    // msgId is used if non-empty, else chatId if non-empty, else null. For
                    // example, msgId "" with chatId "c1" sends "c1".
                    AgentDotsRepository.instance.cancelCollect(collectId, actualMsgId)
                }
                // 在主线程处理结果
                withContext(Dispatchers.Main) {
                    if (response.isSuccess) {
                        pos?.let {
                            updateCollectId(it)
                        }
                        callBack.invoke(true)
                        mutableCollected.postValue(false)
                    } else {
                        callBack.invoke(false)
                    }
                }
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable(TAG, "cancelCollectV2: 取消收藏请求异常", e)
                withContext(Dispatchers.Main) {
                    callBack.invoke(false)
                }
            } finally {
                // 无论如何都要重置标志
                submitting.set(false)
            }
        }
    }

    /**
     * 新建收藏 for v1
     * @param content 收藏内容
     * @param msgIdList 收藏消息id列表
     * @param chatId 会话id
     * @callBack 收藏结果回调，失败时为 null
     */
    fun createCollect(content: String, msgIdList: List<String>, chatId: String?, callBack:(RequestCreateCollectResponse?)->Unit) {
        // 防重复提交 - 如果正在提交，直接返回
        if (!submitting.compareAndSet(false, true)) {
            XHSLog.warnAppLog(TAG, "createCollect: 上次收藏状态变更请求未完成，忽略本次请求")
            callBack.invoke(null)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val bean = RequestCreateCollectBean(chatId?:ChatCache.getActiveChatId(),msgIdList,content)
                val response = repository.createCollect(bean)
                XHSLog.infoAppLog(TAG, "createCollect->response:${response.isSuccess} data: ${response.data}")
                // 在主线程处理结果
                withContext(Dispatchers.Main) {
                    // A successful response passes its data to the callback, which may still be
                    // null if the response has no data.
                    if (response.isSuccess) {
                        callBack.invoke(response.data)
                        mutableCollected.postValue(true)
                    } else {
                        callBack.invoke(null)
                        // Only a failed response shows the toast; a thrown exception just calls
                        // back with null.
                        XHSToast.show(XYUtilsCenter.getApp().getString(R.string.collect_create_failed_tips))
                    }
                }
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable(TAG, "createCollect: 创建收藏请求异常", e)
                withContext(Dispatchers.Main) {
                    callBack.invoke(null)
                }
            } finally {
                // 无论如何都要重置标志
                submitting.set(false)
            }
        }
    }

    /**
     * 获取收藏详情
     * @param collectId 收藏id
     */
    fun getCollectDetail(collectId: String) {
        // Not guarded by any flag, so overlapping detail requests can post in any order, and the
        // last one to finish wins.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val requestBean = RequestCollectDetailBean(collectId)
                val baseResponse = AgentDotsRepository.instance.collectDetail(requestBean)
                // 在主线程处理结果
                withContext(Dispatchers.Main) {
                    if (baseResponse.isSuccess) {
                        mutableCollectDetail.postValue(baseResponse.data)
                    }else{
                        mutableCollectDetail.postValue(null)
                    }
                }
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable(TAG, "getCollectDetail: 获取收藏详情请求异常", e)
                // Posts null from the IO thread; postValue can be called from any thread.
                mutableCollectDetail.postValue(null)
            }
        }
    }

    /**
     * Starts as true. A successful cancel sets it to false, and a successful create sets it to
     * true.
     */
    private val mutableCollected = MutableLiveData<Boolean>(true)
    val collected:LiveData<Boolean> = mutableCollected
    /**
     * collectId is the old id and collectionId is the new one, null on removal. With a null msgId
     * nothing is posted.
     */
    private fun postCollectStateEvent(msgId:String?, isCollect:Boolean, collectId:String?, collectionId:String?){
        msgId?.let {
            CommonBus.post(ChatCollectStateEvent(msgId, isCollect, collectId, collectionId))
        }
    }
}
