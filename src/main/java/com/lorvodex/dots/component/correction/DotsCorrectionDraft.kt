/*
 * Holds the correction text together with its drawn strokes.
 */
package com.lorvodex.dots.component.correction

data class DotsCorrectionDraft(
  val text: String,
  val strokes: List<DotsCorrectionStroke>,
)
