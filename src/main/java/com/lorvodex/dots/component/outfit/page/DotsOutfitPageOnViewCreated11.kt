/*
 * Callback that asks the page to run updateGeneratingToolbarBackdrops, unless PatchProxy handles
 * the call, in which case the page is left untouched.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.robust.PatchProxy

class DotsOutfitPageOnViewCreated11(
    private val receiver: DotsOutfitPage,
) : () -> Unit {

    override fun invoke() {
        doInvoke()
    }

    private fun doInvoke() {
        if (PatchProxy.proxyVoid0Para(this, DotsOutfitPageOnViewCreated11::class.java, 96758)) {
            return
        }
        receiver.updateGeneratingToolbarBackdrops()
    }
}
