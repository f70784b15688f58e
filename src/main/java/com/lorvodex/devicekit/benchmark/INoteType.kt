package com.lorvodex.devicekit.benchmark

/**
 * the note contains the [NoteType]
 */
internal interface INoteType {
    /**
     * check the note type is valid or not
     */
    fun isValid(): Boolean
}
