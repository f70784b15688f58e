/*
 * Fetches and updates the user's profile through ChatRepository on the IO dispatcher. On success
 * it switches to the main thread, copies the returned nickname and avatar into AccountManager, and
 * invokes the caller's callback only when that update returns true. Both requests run in
 * viewModelScope, so they are cancelled when the ViewModel is cleared.
 */
package com.qualenex.diandian.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.common.account.AccountManager
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.bean.ModifyProfileBean
import com.qualenex.diandian.bean.ProfileBean
import com.qualenex.diandian.repository.ChatRepository
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileViewModel : ViewModel() {
    private val repository = ChatRepository()

    companion object {
        private const val TAG = "dian-ProfileViewModel"
    }

    fun requestUpdateProfile(nickname : String? = null, avatar : String? = null ,callBack: (ProfileBean) -> Unit) {
        // ModifyProfileBean takes avatar first, then nickname; an omitted argument is passed on as
        // null.
        val requestBean = ModifyProfileBean(avatar,nickname,)
        XHSLog.infoAppLog(TAG, "requestUpdateProfile requestBean:$requestBean")
        viewModelScope.launch(Dispatchers.IO) {
            val response = repository.updateProfile(requestBean)
            if (response.isSuccess){
                withContext(Dispatchers.Main){
                    response.data?.let {
                        val result = AccountManager.updateProfile(it.nickname,it.avatar)
                        if (result){
                            // The callback is skipped if the response has no data or
                            // AccountManager.updateProfile returns false.
                            callBack.invoke(it)
                        }
                    }
                }
            }else {
                // On failure the callback never runs, and a toast appears only when msg is
                // non-null.
                response.msg?.let {
                    CommonToast.showToast(it)
                }
            }
            XHSLog.infoAppLog(TAG, "requestUpdateProfile response:${response.data} code:${response.code}")
        }
    }

    fun requestProfile(callBack: (ProfileBean) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = repository.getProfile()
            // Unlike the update request, a failed fetch shows no toast; only the log line below
            // records it.
            if (response.isSuccess){
                withContext(Dispatchers.Main){
                    response.data?.let {
                        val result = AccountManager.updateProfile(it.nickname,it.avatar)
                        if (result){
                            callBack.invoke(it)
                        }
                    }
                }
            }
            XHSLog.infoAppLog(TAG, "requestProfile response:${response.data} code:${response.code}")
        }
    }
}
