/*
 * Pairs a list of note image strings with a list of answer id strings; equality compares
 * references.
 */
package com.lorvodex.entities.dots.share

class DotsShareNoteInfo(
    val noteImages: List<String>,
    val answerIds: List<String>
)
