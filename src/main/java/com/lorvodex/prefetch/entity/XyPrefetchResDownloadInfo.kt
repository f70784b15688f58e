/*
 * A subclassable download record whose url, priority and reserveDay are fixed at construction,
 * while its other fields stay mutable.
 */
package com.lorvodex.prefetch.entity

open class XyPrefetchResDownloadInfo(
  val url: String = "",
  val priority: Int = 0,
  val reserveDay: Int = 0,
  val scene: String? = null,
  var type: String = "unknown",
  var size: Int? = 0,
  var baseUrl: String? = null,
  var strategy: String? = null,
) {
  var errorMessage: String = ""
  var localPath: String = ""
  var updateTime: Long = 0
  /**
   * status starts at -1 and localPath starts empty until they are assigned.
   */
  var status: Int = -1
  var totalBytes: Long = 0
}
