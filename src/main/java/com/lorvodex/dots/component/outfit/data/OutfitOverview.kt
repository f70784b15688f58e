/*
 * Bundles a page's records with avatar and color-report state, and resolves stored ids against the
 * records list by linear search.
 */
package com.lorvodex.dots.component.outfit.data

/**
 * 页面聚合数据。
 */
data class OutfitOverview(
    @Transient val records: List<OutfitRecord> = emptyList(),
    @Transient val selectedId: String? = null,
    @Transient val avatar: OutfitAvatar = OutfitAvatar(),
    @Transient val colorReport: OutfitColorReport = OutfitColorReport(),
    @Transient val roomRecordIds: List<String> = emptyList()
) {
    /**
     * Returns null when selectedId is null or matches no record.
     */
    fun findSelectedRecord(): OutfitRecord? {
        return records.firstOrNull { it.id == selectedId }
    }

    fun getRoomRecords(): List<OutfitRecord> {
        // Only the first six ids are looked up, and unmatched ids are dropped, so ids [a, x, b]
        // with x missing give [a, b].
        return roomRecordIds.take(6).mapNotNull { id ->
            records.firstOrNull { it.id == id }
        }
    }

    // 仅当有记录、色彩报告 status 为 2 且明确未读时返回其 profileId
    fun getReadySelectedId(): String? {
        val profileId = colorReport.profileId
        if (profileId.isBlank() || records.isEmpty() || colorReport.status != 2 || colorReport.isRead != false) return null
        return profileId
    }
}
