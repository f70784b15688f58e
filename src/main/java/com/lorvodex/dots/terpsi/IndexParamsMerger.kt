/*
 * Acts as an index-builder callback: when invoked, it sets the target tracker's index builder to
 * the one held by the source tracker.
 */
package com.lorvodex.dots.terpsi

import com.lorvodex.smarttracking.core.TrackerBuilder
import red.data.platform.tracker.TrackerModel

internal class IndexParamsMerger(
  private val target: TrackerBuilder,
  private val source: TrackerBuilder
) : (TrackerModel.Index.Builder) -> Unit {
  override fun invoke(builder: TrackerModel.Index.Builder) {
    target.indexBuilder = source.indexBuilder
  }
}
