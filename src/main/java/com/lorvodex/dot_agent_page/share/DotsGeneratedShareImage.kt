/*
 * Holds the file path of a generated share image together with its theme.
 */
package com.lorvodex.dot_agent_page.share

data class DotsGeneratedShareImage(
    val imagePath: String,
    val theme: String,
)
