/*
 * Opens a key-value store whose name includes the current user's id.
 */
package com.lorvodex.dots

import android.lorvodex.com.spi.account.IUserService
import com.lorvodex.spi.service.getService
import com.lorvodex.xhs.xhsstorage.XhsKV

/**
 * Dots 相关 用户侧存储
 */
object DotsPrefManager {
    // 获取当前用户 id
    private val userId = IUserService::class.getService()?.userId ?: ""
    /**
     * The id is read once at object init, so a later account change keeps this store.
     */
    val storage: XhsKV = XhsKV.getKV("dots_agent-${userId}")
}
