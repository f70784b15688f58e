/*
 * Callback that receives a String, ignores it, and saves the captured FontAssets through
 * ReactFileManager.saveLocalFont. A supported PatchProxy call returns early instead.
 */
package com.lorvodex.xhsreactnative.resource

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhsreactnative.entities.FontAssets

class ReactFileManagerSaveFontToLocal1(val assets: FontAssets) : Function1<String, Unit> {
    override fun invoke(value: String) {
        if (PatchProxy.proxyVoid1Para(
                value,
                this,
                ReactFileManagerSaveFontToLocal1::class.java,
                68120
            )
        ) {
            return
        }
        ReactFileManager.saveLocalFont(assets)
    }
}
