/*
 * Function object that returns a copy of a session item with remoteChatLongId set to the captured
 * id.
 */
package com.qualenex.diandian.usecase

import com.qualenex.diandian.bean.SessionItem

class SessionChatIdUpdateLong(private val chatId: Long) : (SessionItem) -> SessionItem {
        override fun invoke(existing: SessionItem): SessionItem = existing.copy(remoteChatLongId = chatId)
    }
