/*
 * Asks AgentDotsRepository to create suggestions on Dispatchers.IO and delivers the result either
 * through the response LiveData or as a return value. Both paths go through fetchSugCreate. It
 * logs the raw response and, when code is 0 and data is present, reports the suggestions to
 * UBATrackerUtils before returning them. Any other outcome yields null. The caller sets source and
 * the two providers beforehand, and they are read each time a result is tracked.
 */
package com.qualenex.diandian.nordador.share

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.JsonObject
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.nordador.network.entities.RequestDotsSugCreateBean
import com.qualenex.diandian.nordador.network.response.DotsSugCreateResponse
import com.lorvodex.dot_agent_page.network.AgentDotsRepository
import com.lorvodex.xhs.log.XHSLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DotsShareSugInfoViewModel  : ViewModel() {

    /**
     * Written only through postValue, so it can be set from the Dispatchers.IO context. A failed
     * fetch posts null.
     */
    private val mutableResponse = MutableLiveData<DotsSugCreateResponse?>()
    val response: LiveData<DotsSugCreateResponse?> get() = mutableResponse
    var source = "main"
    var skillIdProvider: () -> String = { "" }
    var skillNameProvider: () -> String = { "" }

    suspend fun sugCreate(requestBean: RequestDotsSugCreateBean) = withContext(Dispatchers.IO) {
        val sugCreateResponse = fetchSugCreate(requestBean)
        mutableResponse.postValue(sugCreateResponse)
    }

    /**
     * Unlike sugCreate, this returns the result to the caller and leaves response untouched.
     */
    suspend fun sugCreateAwait(requestBean: RequestDotsSugCreateBean): DotsSugCreateResponse? =
        withContext(Dispatchers.IO) {
            this@DotsShareSugInfoViewModel.fetchSugCreate(requestBean)
        }

    private suspend fun fetchSugCreate(requestBean: RequestDotsSugCreateBean): DotsSugCreateResponse? {
        val response = AgentDotsRepository.instance.sugCreate(requestBean)
        XHSLog.i(TAG, "sugCreate response:${response.data} code:${response.code}")
        // A non-zero code and a missing payload both end in null, so callers cannot tell them
        // apart.
        if (response.code == 0) {
            response.data?.let {
                trackSugInfo(it)
                return it
            }
        }
        return null
    }

    /**
     * Public, so it can also be called on responses obtained elsewhere. It does nothing for null
     * or an empty suggestion list.
     */
    fun trackSugInfo(sugInfoBean: DotsSugCreateResponse?) {
        if (sugInfoBean == null) return
        val sug = sugInfoBean.sugInfoList
        if (sug.isNotEmpty()) {
            var index = 0
            val jsonObject = JsonObject()
            sug.forEach {
                // Keys are one-based positions. Three suggestions give keys "1", "2" and "3" with
                // count "3".
                jsonObject.addProperty("${++index}", it.sug)
            }
            val count = sug.size.toString()
            val content = jsonObject.toString()
            XHSLog.i(TAG, "trackSugInfo count:$count, content:$content")
            UBATrackerUtils.receiveSugInfo(
                count, content, source, skillIdProvider.invoke(), skillNameProvider.invoke(), "sug"
            )
        }
    }

    companion object {
        private const val TAG = "DotsShareSugInfoVM"
    }

}
