/*
 * Callback that forwards an integer direction unchanged to the page's loadEdge, which the strip
 * scroll listener calls with -1 and 1; PatchProxy may take over first.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.robust.PatchProxy

class DotsOutfitPageOnViewCreated3(
    private val receiver: DotsOutfitPage,
) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        doInvoke(p1)
    }

    private fun doInvoke(direction: Int) {
        if (PatchProxy.proxyVoid1Para(direction, this, DotsOutfitPageOnViewCreated3::class.java, 96853)) {
            return
        }
        receiver.loadEdge(direction)
    }
}
