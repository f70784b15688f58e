/*
 * Callback asking the page to recompute its geometry through updateGeometry, unless PatchProxy
 * handles the call, in which case nothing else runs.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.robust.PatchProxy

class DotsOutfitPageOnViewCreated9(
    private val receiver: DotsOutfitPage,
) : () -> Unit {

    override fun invoke() {
        doInvoke()
    }

    private fun doInvoke() {
        if (PatchProxy.proxyVoid0Para(this, DotsOutfitPageOnViewCreated9::class.java, 96896)) {
            return
        }
        receiver.updateGeometry()
    }
}
