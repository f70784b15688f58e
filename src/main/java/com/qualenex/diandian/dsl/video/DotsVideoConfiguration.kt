/*
 * Describes one video to show. Every field has a default, so a configuration can be built with no
 * arguments.
 */
package com.qualenex.diandian.dsl.video

data class DotsVideoConfiguration(
    val noteId: String = "",
    val videoId: String = "",
    val urls: List<String> = emptyList(),
    val coverUrl: String = "",
    val autoPlay: Boolean = false,
    val loop: Boolean = true,
    val muted: Boolean = true,
    val scaleType: String = "crop",
    val durationMs: Long = 0L,
) {
    /**
     * Joins the note id, video id and first url with "|"; for example, with no urls the result is
     * "n1|v1|".
     */
    val cacheKey: String
        get() = listOf(noteId, videoId, urls.firstOrNull().orEmpty()).joinToString("|")

    companion object
}
