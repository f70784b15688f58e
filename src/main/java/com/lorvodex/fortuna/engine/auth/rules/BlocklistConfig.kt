package com.lorvodex.fortuna.engine.auth.rules

/**
 * Configuration for the tool blocklist.
 */
data class BlocklistConfig(
    val blocklist: List<String> = emptyList(),
)
