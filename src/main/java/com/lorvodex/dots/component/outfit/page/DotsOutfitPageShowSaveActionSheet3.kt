/*
 * Each time it runs, closes the AutoCloseable given at construction, unless PatchProxy handles the
 * call and it returns early.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.robust.PatchProxy

class DotsOutfitPageShowSaveActionSheet3(
    private val closeable: AutoCloseable,
) : () -> Unit {

    override fun invoke() {
        doInvoke()
    }

    private fun doInvoke() {
        if (PatchProxy.proxyVoid0Para(this, DotsOutfitPageShowSaveActionSheet3::class.java, 96966)) {
            return
        }
        closeable.close()
    }
}
