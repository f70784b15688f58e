/*
 * Builds a ChatViewModel from the switches and session settings captured by the constructor,
 * passing them through positionally. By default every feature switch is on, the view model is not
 * read-only, sessionType is "main" and initialIndex is -1.
 */
package com.qualenex.diandian.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * ChatViewModel 的配置化工厂。
 *
 * 用于在创建 [ChatViewModel] 时注入各项开关与会话参数。
 */
class ChatViewModelFactory(
    private val isVoiceEnabled: Boolean = true,
    private val isImageEnabled: Boolean = true,
    private val isSearchEnabled: Boolean = true,
    private val sessionId: String? = null,
    private val isReadOnly: Boolean = false,
    private val sessionType: String = "main",
    private val extraParam: String? = null,
    private val initialIndex: Int = -1
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts requests for supertypes of ChatViewModel, while any
        // unrelated class reaches the exception below.
        if (modelClass.isAssignableFrom(ChatViewModel::class.java)) {
            return ChatViewModel(
                isVoiceEnabled,
                isImageEnabled,
                isSearchEnabled,
                sessionId,
                isReadOnly,
                sessionType,
                extraParam,
                initialIndex
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
