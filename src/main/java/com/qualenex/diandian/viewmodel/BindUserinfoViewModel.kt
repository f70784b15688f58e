/*
 * Sends three account-binding requests through one shared LoginRepository and reports each result
 * to a caller-supplied callback. Each method launches in viewModelScope on the IO dispatcher,
 * switches to Main for the callback, then logs the response code and data back on IO. The methods
 * share no state beyond the repository, and no call order is needed.
 */
package com.qualenex.diandian.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.bean.BindXHSResponse
import com.qualenex.diandian.bean.RequestXhsLogin
import com.qualenex.diandian.bean.RequestXhsMerge
import com.qualenex.diandian.bean.UserBindBean
import com.qualenex.diandian.bean.UserInfoBean
import com.qualenex.diandian.repository.LoginRepository
import com.lorvodex.xhs.log.XHSLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BindUserinfoViewModel : ViewModel() {
    private val repository: LoginRepository = LoginRepository()

    fun bindXhsAccount(
        code: String,
        state: String,
        callback: (isSuccess: Boolean, data: BindXHSResponse?) -> Unit
    ) {
        XHSLog.infoAppLog(
            "dian-BindUserinfoViewModel",
            "bindXhsAccount code:${AccountManager.getUserId()}"
        )

        // If the ViewModel is cleared before the request finishes, the coroutine is cancelled and
        // the callback never runs.
        viewModelScope.launch(Dispatchers.IO) {
            var response = repository.bindXhsAccount(RequestXhsLogin(code, state))
            // Switching to Main lets the callback touch UI; the log below runs only after the
            // callback returns.
            withContext(Dispatchers.Main) {
                if (response.isSuccess) {
                    callback.invoke(true, response.data)
                } else {
                    // On failure, null is passed even if the response carries data.
                    callback.invoke(false, null)
                }
            }

            XHSLog.infoAppLog(
                "dian-BindUserinfoViewModel",
                "bindXhsAccount response:${response.data} code:${response.code}"
            )
        }
    }


    fun getBindUserInfo(
        callBack: (UserBindBean) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            var response = repository.getBindUserInfo()
            // When the request fails or returns null data, the callback is never called, so
            // callers get no failure signal.
            if (response.isSuccess) {
                withContext(Dispatchers.Main) {
                    response.data?.let {
                        callBack.invoke(it)
                    }
                }
            }
            XHSLog.infoAppLog(
                "dian-BindUserinfoViewModel",
                "getBindUserInfo response:${response.data} code:${response.code}"
            )
        }
    }

    fun mergeXhsAccount(
        bindCode: String,
        mainUserId: String,
        callback: (Boolean, UserInfoBean?) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            var request  = RequestXhsMerge(bindCode, mainUserId)
            XHSLog.infoAppLog(
                "dian-BindUserinfoViewModel",
                "mergeXhsAccount mainUserId:${mainUserId} bindCode:${bindCode}"
            )
            var response = repository.mergeXhsAccount(request)
            withContext(Dispatchers.Main) {
                if (response.isSuccess) {
                    // Success can still deliver null when the response has no data or no userInfo.
                    callback.invoke( true, response.data?.userInfo)
                } else {
                    callback.invoke(false, null)
                }
            }
            XHSLog.infoAppLog(
                "dian-BindUserinfoViewModel",
                "mergeXhsAccount response:${response.data} code:${response.code}"
            )
        }
    }

    companion object
}
