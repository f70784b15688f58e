/*
 * Exposes the host user id, fetched from the user service on every read; it is empty when the
 * service or its id is null.
 */
package com.lorvodex.dots.host

import android.lorvodex.com.spi.account.IUserService
import com.lorvodex.dots.api.DotsAccountModule
import com.lorvodex.spi.service.getService

/**
 * Rebeka 宿主账号能力
 * 通过 IUserService 获取用户 ID
 */
object RebekaDotsAccountModule : DotsAccountModule {

    override val userId: String get() {
        return IUserService::class.getService()?.userId ?: ""
    }
}
