/*
 * Passes a throwable to PatchProxy; if the proxy does not handle it, the call does nothing more.
 */
package com.lorvodex.utils.ext

import com.lorvodex.robust.PatchProxy

/**
 * 错误上报入口，当前为空实现
 * */
internal fun reportThrowable(throwable: Throwable) {
    if (PatchProxy.proxyVoid1Para(throwable, null, Class.forName("com.lorvodex.utils.ext.AsyncExtensionKt"), 35920)) {
        return
    }
}
