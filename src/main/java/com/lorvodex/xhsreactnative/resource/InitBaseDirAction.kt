/*
 * Runs ReactFileManager.initBaseDir unless PatchProxy handles the call first.
 */
package com.lorvodex.xhsreactnative.resource

import com.lorvodex.robust.PatchProxy

object InitBaseDirAction : () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, InitBaseDirAction::class.java, 68026)) {
            return
        }
        ReactFileManager.initBaseDir()
    }
}
