/*
 * Predicate that keeps only responses of type PREFER_NOTE whose info is present; all others are
 * rejected.
 */
package com.qualenex.diandian.usecase

import com.qualenex.diandian.model.NoteCardResponse

object NoteCardListFilter : (NoteCardResponse) -> Boolean {
    override fun invoke(response: NoteCardResponse): Boolean {
        return response.type == "PREFER_NOTE" && response.info != null
    }
}
