/*
 * Merges server record pages into an OutfitPageState, keeping each record's newest data without
 * losing read flags or a READY status. mergeRecord resolves one record, applyRecordsPage extends
 * the current list forward or backward, and applyAnchorPage replaces the whole list with a page
 * centred on a chosen record.
 */
package com.lorvodex.dots.component.outfit.data

fun mergeRecord(old: OutfitRecord, fresh: OutfitRecord): OutfitRecord {
    // A READY record is not downgraded by a fresh record that is no longer READY.
    val protected = if (old.status == OutfitTryOnStatus.READY && fresh.status != OutfitTryOnStatus.READY) {
        old
    } else {
        fresh
    }
    // isRead stays true once either copy is read, and a null fresh sourceType keeps the old one.
    return protected.copy(
        isRead = old.isRead || fresh.isRead,
        sourceType = fresh.sourceType ?: old.sourceType,
    )
}

fun OutfitPageState.applyRecordsPage(
    page: OutfitRecordPage,
    replace: Boolean,
    localDeletedIds: Set<String>,
): OutfitPageState {
    // Ids are taken before merging so only records new to the list are appended; current [a, b]
    // with page [b, c] gives existing [a, merged b] and appended [c].
    val currentIds = overview.records.mapTo(HashSet(), OutfitRecord::id)
    // Records deleted locally are not added back from the page.
    val filteredRecords = page.records.filterNot { localDeletedIds.contains(it.id) }
    // For a duplicate id in the page, associateBy keeps the last record.
    val pageMap = filteredRecords.associateBy(OutfitRecord::id)
    val existing = overview.records.map { old ->
        val fresh = pageMap[old.id]
        if (fresh == null) old else mergeRecord(old, fresh)
    }
    val appended = pageMap.values.filterNot { currentIds.contains(it.id) }
    // A replace load puts new records before the existing ones; an append puts them after.
    val records = if (replace) appended + existing else existing + appended
    val nextOverview = overview.copy(
        records = records,
        selectedId = overview.selectedId ?: records.firstOrNull()?.id,
    )
    // A replace load only updates the backward cursor. An append updates cursor to nextCursor, and a null
    // nextCursor ends hasMore.
    return if (replace) {
        copy(
            overview = nextOverview,
            previousCursor = page.previousCursor,
            loadingPrevious = false,
        )
    } else {
        copy(
            overview = nextOverview,
            cursor = page.nextCursor,
            hasMore = page.nextCursor != null,
            loadingMore = false,
        )
    }
}

fun OutfitPageState.applyAnchorPage(
    page: OutfitRecordPage,
    selectedId: String?,
    localDeletedIds: Set<String>,
): OutfitPageState {
    val currentMap = overview.records.associateBy(OutfitRecord::id)
    val seen = HashSet<String>()
    // seen.add returns false for repeats, so only the first record with each id is kept, and
    // current records absent from the page are dropped.
    val serverRecords = page.records
        .filterNot { localDeletedIds.contains(it.id) }
        .filter { seen.add(it.id) }
        .map { fresh ->
            currentMap[fresh.id]?.let { old -> mergeRecord(old, fresh) } ?: fresh
        }
    // Throws IllegalStateException if a selected id is given but the page is not anchored on it or
    // it was filtered out, for example as locally deleted.
    check(selectedId == null || page.anchorRecordId == selectedId && serverRecords.any { it.id == selectedId })
    return copy(
        overview = overview.copy(
            records = serverRecords,
            selectedId = selectedId ?: serverRecords.firstOrNull()?.id,
        ),
        firstPageLoading = false,
        firstPageFailed = false,
        cursor = page.nextCursor,
        hasMore = page.nextCursor != null,
        historyLoaded = true,
        loadingMore = false,
        surface = if (serverRecords.isEmpty()) OutfitPageSurface.MAIN else surface,
        previousCursor = page.previousCursor,
        loadingPrevious = false,
    )
}
