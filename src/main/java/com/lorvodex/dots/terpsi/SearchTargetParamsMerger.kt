/*
 * Acts as a search-target-builder callback: when invoked, it sets the target tracker's
 * search-target builder to the one held by the source tracker.
 */
package com.lorvodex.dots.terpsi

import com.lorvodex.smarttracking.core.TrackerBuilder
import red.data.platform.tracker.TrackerModel

internal class SearchTargetParamsMerger(
  private val target: TrackerBuilder,
  private val source: TrackerBuilder
) : (TrackerModel.SearchTarget.Builder) -> Unit {
  override fun invoke(builder: TrackerModel.SearchTarget.Builder) {
    target.searchTargetBuilder = source.searchTargetBuilder
  }
}
