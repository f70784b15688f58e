/*
 * Keeps a shared, ordered list of deeplink filters and chains them, so each filter receives the
 * previous filter's output.
 */
package com.lorvodex.xhsreactnative.spi

object RnDeepLinkFilter {

    private var filters = mutableListOf<RnDeeplinkArgFilter>()

    fun addFilter(filter: RnDeeplinkArgFilter) {
        // A filter equal to one already in the list is not added again, so it never runs twice per
        // link.
        if (filters.contains(filter)) {
            return
        }
        this.filters.add(filter)
    }

    fun applyFilters(originLink: String) : String {
        var currentLink = originLink
        for (filter in filters) {
            currentLink = filter.filterLink(currentLink)
        }
        return currentLink
    }
}
