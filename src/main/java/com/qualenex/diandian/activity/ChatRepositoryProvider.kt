/*
 * Supplies a ChatRepository when invoked as a function; unless PatchProxy supplies one, each call
 * builds a new instance rather than sharing one.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.repository.ChatRepository
import com.lorvodex.robust.PatchProxy

/**
 * 创建 ChatRepository 实例
 */
object ChatRepositoryProvider : () -> ChatRepository {
    override fun invoke(): ChatRepository {
        val proxy = PatchProxy.proxy0Para(this, ChatRepositoryProvider::class.java, 91644)
        if (proxy.isSupported) {
            return proxy.result as ChatRepository
        }
        return ChatRepository()
    }
}
