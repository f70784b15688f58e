package com.qualenex.diandian.constant

object Constants {
    /**
     * Mutable global with no synchronization; it holds whatever value was assigned last.
     */
    var deviceId = ""

    //渠道号
    var channelCode = ""
}
