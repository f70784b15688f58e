/*
 * Loads task suggestions on the IO dispatcher and exposes them as LiveData, where null means not
 * yet loaded or failed.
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

class TaskSugViewModel : ViewModel() {
    private val repository = ChatRepository()
    private val mutableTaskSugs: MutableLiveData<DRSugListResponse?> = MutableLiveData()
    val taskSugs: LiveData<DRSugListResponse?> = mutableTaskSugs

    fun fetchTaskSugs() {
        // setValue is synchronous, so this must be called on the main thread; observers see null
        // before the new result is posted.
        mutableTaskSugs.value = null
        viewModelScope.launch(Dispatchers.IO) {
            val response = repository.getTaskSugs()
            XHSLog.infoAppLog(TAG, "taskSugs response:${response.data} code:${response.code}")
            // A nonzero code and missing data both post null, which observers cannot tell apart
            // from the cleared loading state.
            if (response.code != 0 || response.data == null) {
                mutableTaskSugs.postValue(null)
            } else {
                mutableTaskSugs.postValue(response.data)
            }
        }
    }

    companion object {
        private const val TAG = "dian-TaskSugViewModel"
    }
}
