/*
 * Converts itself to a JSON string through GsonUtils.gson2 when toString is called.
 */
package com.lorvodex.thread_lib.thread_pool

import com.lorvodex.test.GsonUtils

class ThreadPoolSizeInfo {
    override fun toString(): String {
        return GsonUtils.gson2.toJson(this)
    }

}
