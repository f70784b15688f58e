/*
 * Supplies the gateway IUserService user id by asking AccountManager on each call, with nothing
 * cached here.
 */
package com.lorvodex.dot_agent_page.spi_iml

import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.nordador.gateway.IUserService
import com.lorvodex.spi.service.anno.Service

@Service
class DotsUserServiceImpl : IUserService {
    override fun getUserId(): String = AccountManager.getUserId()
}
