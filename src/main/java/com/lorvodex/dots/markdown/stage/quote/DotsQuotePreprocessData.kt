/*
 * Carries one quote marker's raw text, link params, source info and entity fields.
 */
package com.lorvodex.dots.markdown.stage.quote

internal class DotsQuotePreprocessData(
    val rawText: String,
    val params: Map<String, String>,
    val sourceInfo: DotsQuoteSourceInfo,
    val entityId: String,
    val entityType: String
)
