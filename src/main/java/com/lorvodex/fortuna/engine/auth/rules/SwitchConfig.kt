package com.lorvodex.fortuna.engine.auth.rules

/**
 * Configuration for tool switches.
 */
data class SwitchConfig(
    val globalEnabled: Boolean = true,
    val toolSwitches: Map<String, Boolean> = emptyMap(),
)
