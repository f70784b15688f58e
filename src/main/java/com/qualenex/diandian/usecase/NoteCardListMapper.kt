/*
 * Turns a note-card response into a NoteCardItem, or into null when info is absent; missing cover,
 * title, avatar and nickname become empty strings, while noteId is passed through as given.
 */
package com.qualenex.diandian.usecase

import com.qualenex.diandian.model.NoteCardItem
import com.qualenex.diandian.model.NoteCardResponse

object NoteCardListMapper : (NoteCardResponse) -> NoteCardItem? {
    override fun invoke(response: NoteCardResponse): NoteCardItem? {
        val info = response.info ?: return null
        return NoteCardItem(
            coverUrl = info.coverUrl.orEmpty(),
            title = info.title.orEmpty(),
            authorAvatar = info.userAvatar.orEmpty(),
            authorName = info.nickName.orEmpty(),
            noteId = info.noteId
        )
    }
}
