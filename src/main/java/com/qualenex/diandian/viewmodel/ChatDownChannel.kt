package com.qualenex.diandian.viewmodel

/**
 * The down-link channel settings of one chat view model: its log tag and whether streaming and
 * caching are on.
 */
class ChatDownChannel(
    val tag: String,
    val enableStreaming: Boolean,
    val enableCache: Boolean
)
