/*
 * Immutable page state for the view-only note list: the notes, a loading flag, and an optional
 * title with light and dark icon URLs. Equality, hashing and toString are written by hand over all
 * five properties, so two states with equal fields compare equal, as with a data class.
 */
package com.lorvodex.dot_agent_page.selectnotepage.viewonlynote

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel

class ViewOnlyNotePageModel(
        val notes: List<NoteCardModel> = emptyList(),
        val isLoading: Boolean = false,
        val pageTitle: String? = null,
        val pageTitleIconUrl: String? = null,
        val pageTitleDarkIconUrl: String? = null,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ViewOnlyNotePageModel) return false

        // List equality compares element by element, so this relies on NoteCardModel's own equals.
        if (notes != other.notes) return false
        if (isLoading != other.isLoading) return false
        if (pageTitle != other.pageTitle) return false
        if (pageTitleIconUrl != other.pageTitleIconUrl) return false
        if (pageTitleDarkIconUrl != other.pageTitleDarkIconUrl) return false

        return true
    }

    /**
     * Combines fields with the 31 multiplier, and null strings contribute 0, so models that are
     * equal always produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = notes.hashCode()
        result = 31 * result + isLoading.hashCode()
        result = 31 * result + (pageTitle?.hashCode() ?: 0)
        result = 31 * result + (pageTitleIconUrl?.hashCode() ?: 0)
        result = 31 * result + (pageTitleDarkIconUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ViewOnlyNotePageModel(notes=$notes, isLoading=$isLoading, pageTitle=$pageTitle, pageTitleIconUrl=$pageTitleIconUrl, pageTitleDarkIconUrl=$pageTitleDarkIconUrl)"
    }
}
