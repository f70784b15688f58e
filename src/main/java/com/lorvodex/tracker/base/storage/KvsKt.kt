/*
 * Keeps two file-private Boolean flags persisted in the shared key-value store through
 * createDelegate, each read as false until first written.
 */
package com.lorvodex.tracker.base.storage

import com.lorvodex.tracker.util.createDelegate

private val hasRepairedExtDatabaseDelegate = createDelegate("has_repaired_ext_database", false)
private var hasRepairedExtDatabase by hasRepairedExtDatabaseDelegate

private val hasRepairedTrackerTableDelegate = createDelegate("has_repaired_tracker_table", false)
private var hasRepairedTrackerTable by hasRepairedTrackerTableDelegate
