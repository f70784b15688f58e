/*
 * Global nullable handler and map callback; @Volatile makes writes visible across threads.
 */
package com.lorvodex.xhs.pay.lib

import com.lorvodex.xhs.pay.lib.handler.PayFuncHandler

object PayFuncPlugin {
    @JvmStatic
    @Volatile
    var handler: PayFuncHandler? = null

    @JvmStatic
    @Volatile
    var callback: ((Map<String, String?>) -> Unit)? = null
}
