package com.lorvodex.tracker.util

import java.util.concurrent.ConcurrentHashMap

/**
 * Remembers the zone headers seen while each zone was the current one, so data stored under an
 * older zone is still uploaded with that zone's headers.
 */
internal object ZoneHeaderCache {

    private val headersByZone = ConcurrentHashMap<String, Map<String, String>>()

    /**
     * For the current zone the provider's headers (only those named in headerNames, or all when
     * no names are set) are taken and remembered; any other zone gets what was remembered for
     * it, or no headers.
     */
    fun resolveHeaders(
        zone: String,
        cachedCurrent: String,
        sourceHeaders: Map<String, String>?,
        headerNames: List<String>
    ): Map<String, String> {
        if (zone == cachedCurrent && sourceHeaders != null) {
            val picked = if (headerNames.isEmpty()) sourceHeaders else sourceHeaders.filterKeys { it in headerNames }
            headersByZone[zone] = picked
            return picked
        }
        return headersByZone[zone] ?: emptyMap()
    }
}
