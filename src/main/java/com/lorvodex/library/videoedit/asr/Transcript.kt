/*
 * Carries one recognized text segment with its type, index, time range and word list.
 */
package com.lorvodex.library.videoedit.asr

data class Transcript(
    val slice_type: Int,
    val index: Int,
    val voice_text: String,
    val start_time: Int,
    val end_time: Int,
    val word_list: List<Word>
)
