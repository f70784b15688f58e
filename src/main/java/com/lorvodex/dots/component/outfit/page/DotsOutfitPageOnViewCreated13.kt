/*
 * Horizontal, non-reversed linear layout whose canScrollHorizontally answers false unless
 * PatchProxy supplies a value, so RecyclerView treats the list as not horizontally scrollable.
 */
package com.lorvodex.dots.component.outfit.page

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorvodex.robust.PatchProxy

class DotsOutfitPageOnViewCreated13(
    context: Context,
) : LinearLayoutManager(context, 0, false) {

    override fun canScrollHorizontally(): Boolean {
        val result = PatchProxy.proxy0Para(this, DotsOutfitPageOnViewCreated13::class.java, 96769)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return false
    }
}
