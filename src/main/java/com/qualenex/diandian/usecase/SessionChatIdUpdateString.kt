/*
 * Function object that returns a copy of a session item with chatId set to the captured string.
 */
package com.qualenex.diandian.usecase

import com.qualenex.diandian.bean.SessionItem

class SessionChatIdUpdateString(private val chatId: String) : (SessionItem) -> SessionItem {
        override fun invoke(existing: SessionItem): SessionItem = existing.copy(chatId = chatId)
    }
