/*
 * Runnable whose run only performs the PatchProxy check and otherwise does nothing.
 */
package com.lorvodex.utils.ext

import com.lorvodex.robust.PatchProxy

internal class LogiWork : Runnable {
    override fun run() {
        if (PatchProxy.proxyVoid0Para(this, LogiWork::class.java, 35907)) {
            return
        }
    }
}
