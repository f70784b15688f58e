/*
 * Checks whether the account is bound and, if so, whether the XHS_AUTH_BEHAVIOR_RECORD permission
 * is granted. One DotsXhsNoteAccessState is passed to the callback on the main thread. Both
 * queries run on the IO dispatcher in viewModelScope, so clearing the ViewModel cancels a running
 * check and the callback is then not called.
 */
package com.qualenex.diandian.nordador.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.repository.LoginRepository
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 笔记能力绑定 + 权限校验专用 ViewModel。
 */
class DotsXhsNoteAccessViewModel : ViewModel() {

    private val loginRepository = LoginRepository()
    private val chatRepository = ChatRepository()

    private suspend fun queryPermissionState(): DotsXhsNoteAccessState {
        val response = chatRepository.getPermissionsByKeys(listOf("XHS_AUTH_BEHAVIOR_RECORD"))
        // A failed call or null data gives QUERY_FAILED. A permission list without the key, or a
        // null list, gives UNAUTHORIZED.
        if (!response.isSuccess || response.data == null) return DotsXhsNoteAccessState.QUERY_FAILED
        val data = response.data
        return if (data?.permissionList?.contains("XHS_AUTH_BEHAVIOR_RECORD") == true) {
            DotsXhsNoteAccessState.AUTHORIZED
        } else {
            DotsXhsNoteAccessState.UNAUTHORIZED
        }
    }

    /**
     * 串行校验：先绑定、再权限。
     */
    fun checkAccess(callback: (DotsXhsNoteAccessState) -> Unit) {
        if (PatchProxy.proxyVoid1Para(callback, this, DotsXhsNoteAccessViewModel::class.java, 90213)) return
        viewModelScope.launch(Dispatchers.IO) {
            val bindResult = loginRepository.getBindUserInfo()
            if (!bindResult.isSuccess || bindResult.data == null) {
                withContext(Dispatchers.Main) { callback(DotsXhsNoteAccessState.QUERY_FAILED) }
                return@launch
            }
            // A null xhsBind counts as unbound.
            val isBound = bindResult.data?.xhsBind == true
            if (!isBound) {
                withContext(Dispatchers.Main) { callback(DotsXhsNoteAccessState.UNBOUND) }
                return@launch
            }
            // This step is reached only for bound accounts, so a failed or unbound lookup never
            // sends the permission request.
            val finalState = queryPermissionState()
            withContext(Dispatchers.Main) { callback(finalState) }
        }
    }
}
