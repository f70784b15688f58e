/*
 * Backs a collect detail page: it publishes the loaded detail, a collected flag and a page load
 * state as read-only StateFlows, and fetches or changes them through AgentDotsRepository in
 * viewModelScope coroutines. Loading reports its outcome only through these flows, while create
 * and cancel report to the caller's callback and also update the collected flag. A collect id
 * cached by a successful create is preferred by a later cancel and cleared once that cancel
 * succeeds.
 */
package com.qualenex.diandian.nordador.collect

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.diandian.nordador.network.entities.RequestCollectDetailBean
import com.qualenex.diandian.nordador.network.entities.RequestCreateCollectBean
import com.qualenex.diandian.nordador.network.response.CollectDetailBean
import com.qualenex.diandian.nordador.network.response.RequestCreateCollectResponse
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dot_agent_page.network.AgentDotsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 收藏详情页 ViewModel
 *
 * 负责：
 * - 加载收藏详情
 * - 管理收藏/取消收藏状态
 */
class NordaDorCollectDetailViewModel : ViewModel() {

    companion object {
        private const val TAG = "CollectDetailVM"
    }

    /** 收藏详情数据 */
    private val _collectDetail = MutableStateFlow<CollectDetailBean?>(null)
    /**
     * Stays null until a load succeeds, and the repository's data may itself be null even then.
     */
    val collectDetailFlow: StateFlow<CollectDetailBean?> = _collectDetail.asStateFlow()

    /** 当前收藏状态 */
    private val _collected = MutableStateFlow(false)
    /**
     * Three paths write this flag. A load sets it from the detail status, a successful create sets
     * it to true, and a successful cancel sets it to false.
     */
    val collectedFlow: StateFlow<Boolean> = _collected.asStateFlow()

    /** 页面加载状态 */
    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    /**
     * Starts as Loading, so observers show a loading state even before loadCollectDetail is first
     * called.
     */
    val uiStateFlow: StateFlow<UiState> = _uiState.asStateFlow()

    /** 当前收藏 ID（收藏成功后缓存） */
    private var collectId: String? = null

    /**
     * Only loadCollectDetail changes this state; createCollect and cancelCollect never touch it.
     */
    sealed class UiState {
        object Loading : UiState()
        object Success : UiState()
        data class Error(val message: String) : UiState()
    }

    /**
     * 加载收藏详情
     *
     * @param collectId 收藏 ID
     */
    fun loadCollectDetail(collectId: String) {
        // An empty id goes straight to Error without any request or Loading step.
        if (collectId.isEmpty()) {
            _uiState.value = UiState.Error("collectId is empty")
            return
        }

        viewModelScope.launch {
            // Each reload first resets the state to Loading, so a previous Error or Success is
            // replaced.
            _uiState.value = UiState.Loading
            try {
                val response = AgentDotsRepository.instance
                    .collectDetail(RequestCollectDetailBean(collectId))

                if (response.isSuccess) {
                    val detail = response.data
                    _collectDetail.value = detail
                    // Only a status of exactly 1 counts as collected. For example, a status of 0
                    // or a null detail both give false.
                    _collected.value = detail?.status == 1
                    _uiState.value = UiState.Success
                    log.debug(TAG, "loadCollectDetail success: collectId=$collectId, showType=${detail?.showType}")
                } else {
                    val error = response.error
                    // The fallback text is used when the error or its message is null.
                    _uiState.value = UiState.Error(error?.message ?: "加载失败")
                    log.w(TAG, "loadCollectDetail failed: ${error?.message}")
                }
            } catch (e: Exception) {
                _uiState.value = UiState.Error(e.message ?: "网络异常")
                log.e(TAG, "loadCollectDetail exception", e)
            }
        }
    }

    /**
     * 执行收藏（点击收藏按钮时调用）
     *
     * @param content 笔记内容
     * @param msgIdList 消息 ID 列表
     * @param title 收藏标题（可选）
     * @param onResult 收藏结果回调（RequestCreateCollectResponse，失败回调 null）
     */
    fun createCollect(
        content: String,
        msgIdList: List<String>,
        chatId: String? = null,
        title: String? = null,
        onResult: (RequestCreateCollectResponse?) -> Unit
    ) {
        // The callback runs inside the coroutine, so it is called after the request finishes,
        // never before this method returns.
        viewModelScope.launch {
            try {
                val request = RequestCreateCollectBean(
                    sessionId = chatId ?: "",
                    msgIdList = msgIdList,
                    content = content
                )
                val response = AgentDotsRepository.instance.createCollect(request)
                if (response.isSuccess) {
                    val respData = response.data
                    // A successful response that carries no data is treated as a failure and
                    // reported as null.
                    if (respData != null) {
                        // Caching this id makes a later cancelCollect use it instead of whatever
                        // id that caller passes in.
                        collectId = respData.collectId
                        _collected.value = true
                        log.debug(TAG, "createCollect success: collectId=${respData.collectId}")
                        onResult(respData)
                    } else {
                        log.w(TAG, "createCollect: response data is null")
                        onResult(null)
                    }
                } else {
                    val error = response.error
                    log.w(TAG, "createCollect failed: ${error?.message}")
                    onResult(null)
                }
            } catch (e: Exception) {
                log.e(TAG, "createCollect exception", e)
                onResult(null)
            }
        }
    }

    /**
     * 取消收藏
     *
     * @param collectId 收藏 ID（未缓存收藏 ID 时使用）
     * @param content 随取消收藏请求提交，为空时不传
     * @param onResult 取消结果回调（成功回调 true，失败回调 false）
     */
    fun cancelCollect(
        collectId: String,
        chatId: String?,
        content: String?,
        onResult: (Boolean) -> Unit
    ) {
        // A cached id wins over the argument. For example, with "A" cached and "B" passed, "A" is
        // cancelled, and "B" is used only when nothing is cached.
        val id = this.collectId ?: collectId
        // Here the callback fires synchronously with false and no request is made.
        if (id.isEmpty()) {
            onResult(false)
            return
        }

        viewModelScope.launch {
            try {
                // Empty content is sent as null, so it is left out of the request.
                val response = AgentDotsRepository.instance.cancelCollect(id, content?.takeIf { it.isNotEmpty() })
                if (response.isSuccess) {
                    _collected.value = false
                    // Qualified with this because the parameter shadows the field. Clearing it
                    // makes the next cancel fall back to its argument.
                    this@NordaDorCollectDetailViewModel.collectId = null
                    log.debug(TAG, "cancelCollect success: collectId=$id")
                    onResult(true)
                } else {
                    val error = response.error
                    log.w(TAG, "cancelCollect failed: ${error?.message}")
                    onResult(false)
                }
            } catch (e: Exception) {
                log.e(TAG, "cancelCollect exception", e)
                onResult(false)
            }
        }
    }
}
