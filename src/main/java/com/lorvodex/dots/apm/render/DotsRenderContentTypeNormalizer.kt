package com.lorvodex.dots.apm.render

internal object DotsRenderContentTypeNormalizer {
    // Trimmed, de-duplicated and sorted non-plain types joined by commas, or "plain" if none remain.
    fun normalize(contentTypes: Collection<String>): String {
        // Example: [" b", "a", "plain", "a", ""] gives "a,b"; an empty input gives "plain".
        // Sorting is case-sensitive.
        return contentTypes.asSequence()
            .map(String::trim)
            .filter { it.isNotEmpty() && it != "plain" }
            .toSortedSet()
            .takeIf(Set<String>::isNotEmpty)
            ?.joinToString(",")
            ?: "plain"
    }
}
