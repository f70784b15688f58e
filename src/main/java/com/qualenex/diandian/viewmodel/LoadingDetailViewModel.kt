/*
 * Requests loading details for a chat and generate id and exposes the outcome as a State on a
 * StateFlow that starts at Idle. Each fetchLoadingDetail call launches its own coroutine in
 * viewModelScope, which is cancelled when the ViewModel is cleared. The coroutine ends by writing
 * either Success or Error. Overlapping calls are not serialized, so whichever request finishes
 * last sets the final state. Nothing here resets the state back to Idle.
 */
package com.qualenex.diandian.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.diandian.bean.LoadingDetailResponse
import com.qualenex.diandian.bean.RequestLoadingDetailBean
import com.qualenex.diandian.repository.ChatRepository
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LoadingDetailViewModel : ViewModel() {

    /**
     * Each ViewModel instance builds its own ChatRepository rather than receiving one.
     */
    private val repository = ChatRepository()

    sealed class State {
        object Idle : State()
        data class Success(val data: LoadingDetailResponse) : State()
        data class Error(val message: String) : State()
    }

    private val mutableStateFlow = MutableStateFlow<State>(State.Idle)
    private val stateFlow: StateFlow<State> = mutableStateFlow.asStateFlow()
    /**
     * Callers get only the read-only view, so state can change solely through fetchLoadingDetail.
     */
    fun getState(): StateFlow<State> = stateFlow

    fun fetchLoadingDetail(chatId: String, generateId: String) {
        viewModelScope.launch {
            XHSLog.infoAppLog(
                TAG,
                "fetchLoadingDetail: chatId=$chatId, generateId=$generateId"
            )
            try {
                val response = repository.loadingDetail(
                    RequestLoadingDetailBean(chatId, generateId)
                )
                val data = response.data
                XHSLog.debugAppLog(TAG, "fetchLoadingDetail: data=$data")
                // A response flagged successful but carrying null data is reported as Error, never
                // as Success(null).
                if (response.isSuccess && data != null) {
                    mutableStateFlow.value = State.Success(data)
                } else {
                    // A null server message falls back to a fixed text, so Error always carries a
                    // non-null string.
                    val msg = response.msg ?: "请求失败"
                    XHSLog.errorAppLog(TAG, "fetchLoadingDetail: failed, msg=$msg")
                    mutableStateFlow.value = State.Error(msg)
                }
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable(TAG, "fetchLoadingDetail: exception=${e.message}", e)
                // Any thrown exception ends in Error, which uses a fixed fallback text when the
                // exception message is null.
                mutableStateFlow.value = State.Error(e.message ?: "未知错误")
            }
        }
    }

    companion object {
        private const val TAG = "dian-LoadingDetailViewModel"
    }
}
