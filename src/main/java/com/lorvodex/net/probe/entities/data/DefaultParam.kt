/*
 * Param with no fields of its own; revise defers to PatchProxy, otherwise runs the inherited
 * revise.
 */
package com.lorvodex.net.probe.entities.data

import com.lorvodex.robust.PatchProxy

/**
 * Default Param
 */
class DefaultParam : Param {

    override fun revise() {
        if (PatchProxy.proxyVoid0Para(this, DefaultParam::class.java, 46613)) {
            return
        }
        super.revise()
    }
}
