/*
 * Describes a named action, the trigger string that fires it and its referenced tools.
 */
package com.lorvodex.fortuna.smart.model

data class SurfaceAction(
    val id: String,
    val name: String,
    val trigger: String,
    val tools: List<ToolRef>,
)
