/*
 * Shared no-op callback; unlike its neighbours, it has no PatchProxy check.
 */
package com.lorvodex.dots.component.outfit.page

object DotsOutfitPageShow1 : () -> Unit {
    override fun invoke() {
    }
}
