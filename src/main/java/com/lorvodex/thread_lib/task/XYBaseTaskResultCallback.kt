/*
 * Passes successful results to onResult, which must be assigned before the first success.
 */
package com.lorvodex.thread_lib.task

open class XYBaseTaskResultCallback : XYTaskCallback<Any?> {

    lateinit var onResult: (Any?) -> Unit

    override fun onSuccess(result: Any?) {
        onResult(result)
    }
}
