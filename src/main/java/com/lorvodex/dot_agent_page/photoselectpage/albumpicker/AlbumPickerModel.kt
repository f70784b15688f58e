/*
 * Immutable snapshot of the album picker, holding its albums and whether it is expanded. Snapshots
 * are compared by value, so two with equal fields count as the same state.
 */
package com.lorvodex.dot_agent_page.photoselectpage.albumpicker

import com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist.albumitem.Album

class AlbumPickerModel(
    val albumList: List<Album> = emptyList(),
    val isExpanded: Boolean = false
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AlbumPickerModel) {
            return false
        }

        if (albumList != other.albumList) {
            return false
        }
        if (isExpanded != other.isExpanded) {
            return false
        }

        return true
    }

    /**
     * Combines both fields with the usual factor 31. For example, an empty list (hash 1) that is
     * not expanded gives 31 * 1 + 1237 = 1268.
     */
    override fun hashCode(): Int {
        var result = albumList.hashCode()
        result = 31 * result + isExpanded.hashCode()
        return result
    }

    override fun toString(): String {
        return "AlbumPickerModel(albumList=$albumList, isExpanded=$isExpanded)"
    }
}
