/*
 * Chooses the record to select for a fixed index and returns the updated state, always wrapped as
 * success. A saved id is used only when its index matches, and otherwise the page's
 * adjacent-record lookup decides.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dots.component.outfit.data.OutfitOverview
import com.lorvodex.dots.component.outfit.data.OutfitPageState
import kotlin.Pair

class OnCreateRecordFallback(
    private val page: DotsOutfitPage,
    private val index: Int
) {
    suspend operator fun invoke(
        state: OutfitPageState,
        savedFallback: Pair<Int, String?>?
    ): DataState.Success<OutfitPageState> {
        // Pair 的 index 与当前一致且带有 id 时直接使用，否则由页面计算
        val recordId = savedFallback?.takeIf { it.first == index }?.second
            ?: DotsOutfitPage.getAdjacentRecord(page, state, index)

        // For example, a saved (2, "a") with index 2 selects "a". With index 3, or with a saved
        // (2, null), the lookup decides.
        return DataState.Success(
            if (recordId == null) {
                // When neither source gives an id, the overview is replaced by a
                // default-constructed one instead of being kept.
                state.copy(overview = OutfitOverview())
            } else {
                state.copy(overview = state.overview.copy(selectedId = recordId))
            }
        )
    }
}
