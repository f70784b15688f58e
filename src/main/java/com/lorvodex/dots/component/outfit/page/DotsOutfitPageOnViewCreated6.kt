/*
 * Reports a presented media key, which may be null, to the hero pager held since construction
 * rather than going through the page; PatchProxy may take over the call.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.dots.component.outfit.element.hero.OutfitHeroPager
import com.lorvodex.robust.PatchProxy

class DotsOutfitPageOnViewCreated6(
    private val pager: OutfitHeroPager,
) : (String?) -> Unit {

    override fun invoke(key: String?) {
        doInvoke(key)
    }

    private fun doInvoke(key: String?) {
        if (PatchProxy.proxyVoid1Para(key, this, DotsOutfitPageOnViewCreated6::class.java, 96890)) {
            return
        }
        pager.mediaPresented(key)
    }
}
