/*
 * Sign request holding a business type and query string, both mutable.
 */
package com.lorvodex.xhs.pay.lib

data class WxXyHfSignRequest(var businessType: String, var query: String) : SignRequest()
