/*
 * Mutable login state exposed as plain Java fields; loggedIn starts as true.
 */
package com.lorvodex.xynetcore.common

//账号信息
class AccountInfo {
    @JvmField
    var userId: String? = ""
    @JvmField
    var sessionToken: String? = ""
    @JvmField
    var deviceId: String? = ""
    @JvmField
    var loggedIn = true
}
