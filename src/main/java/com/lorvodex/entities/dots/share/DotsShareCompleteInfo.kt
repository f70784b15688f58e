/*
 * Holds a prepared share card's image and link values; only scanImage and shareNoteInfo can change
 * after construction.
 */
package com.lorvodex.entities.dots.share

class DotsShareCompleteInfo(
        val coverImage: String,
        val middleImage: String,
        var scanImage: String,
        val pageLink: String,
        val pageShortLink: String,
        var shareNoteInfo: DotsShareNoteInfo? = null
)
