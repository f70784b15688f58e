/*
 * Holds key names, each string equal to its constant's name.
 */
package com.lorvodex.entities.share

object DownGradeKeyMapName{
    const val NOTE_ID = "NOTE_ID"
    const val NOTE_AUTHOR_ID = "NOTE_AUTHOR_ID"
    const val SEARCH_ID = "SEARCH_ID"
}
