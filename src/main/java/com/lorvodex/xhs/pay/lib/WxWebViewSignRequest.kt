/*
 * Sign request holding a URL, which stays mutable after creation.
 */
package com.lorvodex.xhs.pay.lib

data class WxWebViewSignRequest(var url: String) : SignRequest()
