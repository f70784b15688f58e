/*
 * Holds one server reply: gateway, optional code and success flag, message, untyped payload.
 */
package com.lorvodex.net.gen

data class ServerBasicInfo(var gateway: Gateway,
                           var code: Int?,
                           var success: Boolean?,
                           var msg: String,
                           var data: Any? )
