/*
 * Adds an infix check that runs a block only when the Boolean is true and returns the Boolean
 * unchanged, so a false value skips the block but still chains.
 */
package com.lorvodex.utils.ext

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * Invoke [action] if the Boolean is true
 * */
infix fun Boolean.runIfTrue(action: () -> Unit): Boolean {
    val result: PatchProxyResult = PatchProxy.proxy2Para(this, action, null, Class.forName("com.lorvodex.utils.ext.BooleanExtensionsKt"), 35924)
    if (result.isSupported) {
        return result.result as Boolean
    }
    if (this) action()
    return this
}
