/*
 * Callback that closes the AutoCloseable it was built with each time it runs, unless PatchProxy
 * handles the call first.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.robust.PatchProxy

class DotsOutfitPageShowConfirmDialog3(
    private val closeable: AutoCloseable,
) : () -> Unit {

    override fun invoke() {
        doInvoke()
    }

    private fun doInvoke() {
        if (PatchProxy.proxyVoid0Para(this, DotsOutfitPageShowConfirmDialog3::class.java, 96956)) {
            return
        }
        closeable.close()
    }
}
