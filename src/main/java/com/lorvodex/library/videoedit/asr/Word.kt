/*
 * Immutable value holding a word string, two integer times and a flag.
 */
package com.lorvodex.library.videoedit.asr

data class Word(
    val word: String,
    val start_time: Int,
    val end_time: Int,
    val stable_flag: Int
)
