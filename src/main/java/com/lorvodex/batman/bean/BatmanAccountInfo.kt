/*
 * Account holder whose shared instance is read from the channel-create callback kept by
 * BatmanPushManager.
 */
package com.lorvodex.batman.bean

import com.lorvodex.batman.BatmanPushManager

data class BatmanAccountInfo (
        var userId: String = "43y55566",
        var isLogin : Boolean = false
    ) {
        companion object {
            fun getAccountInfo(): BatmanAccountInfo {
                return BatmanPushManager.mChannelCreateCallback.accountInfo
            }
        }
    }
