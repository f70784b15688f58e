/*
 * Base of sign request kinds, such as WxWebViewSignRequest and WxXyHfSignRequest.
 */
package com.lorvodex.xhs.pay.lib

sealed class SignRequest
