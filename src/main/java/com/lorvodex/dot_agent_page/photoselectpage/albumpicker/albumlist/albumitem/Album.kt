/*
 * Holds one album's id, name, cover uri and item count, with value equality over all four fields.
 */
package com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist.albumitem

class Album(
    val id: Long,
    val displayName: String,
    val coverUri: String,
    val count: Int,
) {
    /**
     * Albums are equal only when id, displayName, coverUri and count all match, so the same album
     * with a new count is a different value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Album) return false
        if (id != other.id) return false
        if (displayName != other.displayName) return false
        if (coverUri != other.coverUri) return false
        if (count != other.count) return false
        return true
    }

    /**
     * Mixes the same four fields with the usual 31 multiplier, keeping equal albums on equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + coverUri.hashCode()
        result = 31 * result + count
        return result
    }

    override fun toString(): String {
        return "Album(id=$id, displayName=$displayName, coverUri=$coverUri, count=$count)"
    }
}
