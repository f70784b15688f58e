/*
 * Holds the DR sug list for observers. Each refresh first clears the value to null, then fetches
 * through ChatRepository on the IO dispatcher and posts either the response data or null.
 */
package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.diandian.bean.DRSugListResponse
import com.qualenex.diandian.repository.ChatRepository
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 点点-DR sug 列表 ViewModel
 */
class DRSugViewModel : ViewModel() {
    
    private val repository = ChatRepository()

    companion object {
    }

    private val sugListLiveData = MutableLiveData<DRSugListResponse?>()
    
    val drSugList: LiveData<DRSugListResponse?> = sugListLiveData

    fun refreshDrSugList() {
        // The direct assignment must run on the main thread, so observers see null before any
        // fetched result.
        sugListLiveData.value = null
        viewModelScope.launch(Dispatchers.IO) {
            val result = repository.getDrSugList()
            XHSLog.infoAppLog("dian-DRSugViewModel","sugCreate response:${result.data} code:${result.code}")
            // Only code 0 with non-null data is published. Any other code or missing data posts
            // null, which observers cannot tell apart from the cleared state.
            if (result.code == 0 && result.data != null) {
                sugListLiveData.postValue(result.data)
            } else {
                sugListLiveData.postValue(null)
            }
        }
    }
}
