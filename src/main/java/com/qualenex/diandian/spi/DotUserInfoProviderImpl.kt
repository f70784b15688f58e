/*
 * Returns the account avatar, or a fixed default image URL when the avatar is null or blank, and
 * logs the result.
 */
package com.qualenex.diandian.spi

import com.qualenex.common.account.AccountManager
import com.lorvodex.redmap.spi.IUserService
import com.lorvodex.spi.service.anno.Service
import com.lorvodex.xhs.log.XHSLog

@Service
class DotUserInfoProviderImpl : IUserService {

    override fun getUserName(): String {

        val avatar = AccountManager.avatar
        var result = if (avatar?.isNotBlank() == true) {
            avatar
        } else {
            "https://static.example/avatar/default.png"
        }
        XHSLog.infoAppLog("DotUserInfoProviderImpl", "getAvatar called, avatar=$result")
        return result

    }
}
