package com.lorvodex.xhs.pay.lib

/**
 * 签约能力
 */
internal object AuthManager {
}
