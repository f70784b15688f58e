/*
 * Wraps the page state as success, changing nothing but the overview's selected id, and that only
 * when the given id qualifies.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dots.component.outfit.data.OutfitPageState

class OnCreateSelectRecord {
    // 仅当 id 与当前选中不同且存在于记录列表中时才切换选中项
    suspend operator fun invoke(state: OutfitPageState, recordId: String?): DataState.Success<OutfitPageState> {
        val resolved = recordId?.takeIf { it != state.overview.selectedId && state.overview.records.any { item -> item.id == it } }
        // For example, with "a" selected and records a and b, passing "b" switches the selection,
        // while "a", "c" or null return the same state object.
        return DataState.Success(
            if (resolved == null) state else state.copy(overview = state.overview.copy(selectedId = resolved))
        )
    }
}
