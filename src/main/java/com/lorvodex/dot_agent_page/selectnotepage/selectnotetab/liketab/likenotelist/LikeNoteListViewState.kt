/*
 * Four states that exclude each other; LikeNoteListElement shows one matching container for each.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist

sealed class LikeNoteListViewState {
    object Loading : LikeNoteListViewState()
    object Normal : LikeNoteListViewState()
    object Empty : LikeNoteListViewState()
    object Error : LikeNoteListViewState()
}
