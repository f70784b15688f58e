package com.lorvodex.dots.entities.history

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

data class DotsChatDeleteResponse(
    @SerializedName("item_ids") val itemIds: List<String>? = null,
    @SerializedName("ui_patch") val uiPatch: DotsChatDeleteUiPatch? = null
) {
    // Prefers the top-level item ids; falls back to the UI patch when they are missing or empty.
    @Suppress("UNCHECKED_CAST")
    fun getRemoveItemIds(): List<String> {
        // When a patch handles this call, its result replaces the body entirely.
        val patchProxy = PatchProxy.proxy0Para(this, DotsChatDeleteResponse::class.java, 75041)
        if (patchProxy.isSupported) return patchProxy.result as List<String>
        val top = itemIds
        // An empty top-level list counts as missing, so the patch list is used.
        if (!top.isNullOrEmpty()) return top
        return uiPatch?.removeItemIds ?: emptyList()
    }
}
