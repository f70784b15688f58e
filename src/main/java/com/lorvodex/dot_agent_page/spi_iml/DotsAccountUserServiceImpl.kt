/*
 * Exposes the account user id to the SPI IUserService through a getter that asks AccountManager
 * again on every read.
 */
package com.lorvodex.dot_agent_page.spi_iml

import android.lorvodex.com.spi.account.IUserService

import com.qualenex.common.account.AccountManager
import com.lorvodex.spi.service.anno.Service

@Service
class DotsAccountUserServiceImpl : IUserService {
    override val userId: String get() = AccountManager.getUserId()
}
