/*
 * Holds the latest suggestion response as LiveData and reports each non-empty suggestion list to
 * tracking. createSug calls the repository on the IO dispatcher and turns a nonzero code or null
 * data into null. It passes the outcome to updateSugResult, which posts it to observers and tracks
 * it when non-null. The skill providers are called at tracking time, once per tracked response.
 */
package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.bean.RequestSugCreateBean
import com.qualenex.diandian.bean.SugResponse
import com.qualenex.diandian.repository.ChatRepository
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SugInfoViewModel(
    private val sessionType: String = "main",
    private val skillIdProvider: () -> String = { "" },
    private val skillNameProvider: () -> String = { "" }
) : ViewModel() {
    private val repository = ChatRepository()
    private val mutableSugResult: MutableLiveData<SugResponse?> = MutableLiveData()
    val sugResult: LiveData<SugResponse?> = mutableSugResult

    // postValue lets this run from the IO coroutine; if several posts land before the main thread
    // runs, observers see only the last.
    fun updateSugResult(response: SugResponse?) {
        mutableSugResult.postValue(response)
        response?.let { trackSugInfo(it) }
    }

    // 以从 1 开始的序号为键，上报 sug 文本
    private fun trackSugInfo(response: SugResponse) {
        // An empty list is neither logged nor tracked; with suggestions "a" and "b", count is "2"
        // and content is {"1":"a","2":"b"}.
        response.sugInfoList.takeIf { it.isNotEmpty() }?.let { list ->
            val sugInfoMap = JsonObject()
            list.forEachIndexed { index, sugInfo ->
                sugInfoMap.addProperty("${index + 1}", sugInfo.sug)
            }
            val count = list.size.toString()
            val content = sugInfoMap.toString()
            XHSLog.infoAppLog(TAG, "trackSugInfo count:$count, content:$content")
            UBATrackerUtils.receiveSugInfo(
                count,
                content,
                sessionType,
                skillIdProvider(),
                skillNameProvider(),
                "sug"
            )
        }
    }

    fun createSug(requestBean: RequestSugCreateBean) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = repository.sugCreate(requestBean)
            XHSLog.infoAppLog(TAG, "sugCreate response:${response.data} code:${response.code}")
            // Any nonzero code counts as failure even when data is present, and the null result is
            // posted without tracking.
            if (response.code != 0 || response.data == null) {
                updateSugResult(null)
            } else {
                updateSugResult(response.data)
            }
        }
    }

    companion object {
        private const val TAG = "dian-SugInfoViewModel"
    }
}
