/*
 * Value snapshot of the album list. Its equality and hash depend only on the list, so two models
 * with equal albums count as the same state.
 */
package com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist

import com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist.albumitem.Album

class AlbumListModel(
    val albumList: List<Album> = emptyList()
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AlbumListModel) {
            return false
        }

        if (albumList != other.albumList) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Equals the list's own hash, so an empty list gives 1.
        return albumList.hashCode()
    }

    override fun toString(): String {
        return "AlbumListModel(albumList=$albumList)"
    }
}
