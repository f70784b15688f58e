/*
 * Value holder pairing a content version with content-type names; equality compares both fields.
 */
package com.lorvodex.dots.apm.render

internal data class DotsRenderContentSnapshot(
    val contentVersion: Long,
    val contentTypes: Set<String>,
)
