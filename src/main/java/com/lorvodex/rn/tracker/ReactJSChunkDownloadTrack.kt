/*
 * Collects the context and result of one JS chunk download and reports them through FeApmTracker
 * under the measurement name of its data object, or returns them as a flat map from createParams.
 * The setters copy artifact and route context into private fields and write the hash, source,
 * event type, success and duration into data. They must therefore run before send or createParams
 * for their values to be included. The companion keeps one shared track per hash in tracks through
 * getOrCreate, while create builds one that is not shared.
 */
package com.lorvodex.rn.tracker

import com.lorvodex.robust.PatchProxy
import java.util.concurrent.ConcurrentHashMap

class ReactJSChunkDownloadTrack {
  var isHermes = "1"
  var deepLink: String = ""
  var chunkName: String = ""
  var bundleType: String = ""
  var chunkUrl: String = ""
  var errorCode = "0"
  var bundleBranch = ""
  var bundleName = ""
  var bundleVersion = ""
  var rnVersion = ""
  var zipURL = ""
  var message = ""

  // One remote chunk download, sent by send() as a ReactJSChunkDownloadTrackData measurement.
  private val data = ReactJSChunkDownloadTrackData()
  private var artifactName = ""
  private var artifactVersion = ""
  private var route = ""
  private var matchedPath = ""

  fun setArtifactName(name: String) { artifactName = name }

  fun setContextArtifactVersion(version: String) { artifactVersion = version }

  fun setContextRoute(route: String) { this.route = route }

  fun setContextMatchedPath(path: String) { matchedPath = path }

  fun setContentHash(hash: String) { data.md5 = hash }

  fun setSource(source: String) { data.downloadUrl = source }

  fun setEventType(type: String) { data.trackType = type }

  /**
   * Stored as the strings "1" or "0", matching the map's string values.
   */
  fun setSuccess(success: Boolean) { data.success = if (success) "1" else "0" }

  /**
   * Stored as decimal text; for example, 1234L becomes "1234".
   */
  fun setDownloadDuration(duration: Long) { data.downloadCost = duration.toString() }

  fun send() {
    FeApmTracker.create(data.getMeasurementName())
      .artifactName(artifactName)
      .artifactVersion(artifactVersion)
      .route(route)
      .matchedPath(matchedPath)
      .nameTracker("rnT")
      .measurementData(data)
      .track()
  }

  /** The event this download reports: its trigger type ("rn_remote_chunk_download" ...). */
  fun getEventTrackID(): String = data.trackType

  /** The business the event belongs to: the measurement send() reports under. */
  fun getBusinessTrackID(): String = data.getMeasurementName()

  /**
   * Keys are snake_case and values are read at call time, so later setter calls do not change a
   * map already built.
   */
  fun createParams(): Map<String, String> = mapOf(
    "artifact_name" to artifactName, "artifact_version" to artifactVersion, "route" to route,
    "matched_path" to matchedPath, "md5" to data.md5, "download_url" to data.downloadUrl,
    "success" to data.success, "download_cost" to data.downloadCost
  )

  companion object {
    val tracks = ConcurrentHashMap<String, ReactJSChunkDownloadTrack>()

    /** A fresh track for one download, not kept in tracks. */
    fun create(hash: String): ReactJSChunkDownloadTrack = ReactJSChunkDownloadTrack()

    fun getOrCreate(hash: String): ReactJSChunkDownloadTrack {
      val patchRedirect = PatchProxy.proxy1Para(hash, this, Companion::class.java, 62500)
      if (patchRedirect.isSupported) {
        return patchRedirect.result as ReactJSChunkDownloadTrack
      }

      if (tracks.containsKey(hash)) {
        return tracks[hash]!!
      }
      val track = ReactJSChunkDownloadTrack()
      // putIfAbsent returns the instance another thread stored first, so callers racing on one
      // hash all get the same track and the extra one is dropped.
      return tracks.putIfAbsent(hash, track) ?: track
    }
  }
}
