package com.lorvodex.longlink.callback

import com.lorvodex.longlink.message.Result

/**
 * The outcome of one long-link request: the server's [Result], or a failure code with its text.
 */
interface Callback {

    fun onSuccess(result: Result)

    fun onFailed(code: Int, info: String)
}
