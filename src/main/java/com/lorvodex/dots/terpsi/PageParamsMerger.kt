/*
 * Acts as a page-builder callback: when invoked, it sets the target tracker's page builder to the
 * one held by the source tracker.
 */
package com.lorvodex.dots.terpsi

import com.lorvodex.smarttracking.core.TrackerBuilder
import red.data.platform.tracker.TrackerModel

internal class PageParamsMerger(
  private val target: TrackerBuilder,
  private val source: TrackerBuilder
) : (TrackerModel.Page.Builder) -> Unit {
  override fun invoke(builder: TrackerModel.Page.Builder) {
    target.pageBuilder = source.pageBuilder
  }
}
