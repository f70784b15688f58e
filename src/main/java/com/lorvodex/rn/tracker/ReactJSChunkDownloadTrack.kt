package com.lorvodex.rn.tracker

import com.lorvodex.robust.PatchProxy
import java.util.concurrent.ConcurrentHashMap

class ReactJSChunkDownloadTrack {
  var isHermes = "1"
  var deepLink: String = ""
  var chunkName: String = ""
  var bundleType: String = ""
  var chunkUrl: String = ""
  /**
   * The error code is a string, and "0" is the default.
   */
  var errorCode = "0"
  var bundleBranch = ""
  var bundleName = ""
  var bundleVersion = ""
  var rnVersion = ""
  var zipURL = ""
  var message = ""

  companion object {
    /**
     * Shared across threads and keyed by hash. getOrCreate only adds entries and never removes
     * them.
     */
    val tracks = ConcurrentHashMap<String, ReactJSChunkDownloadTrack>()
    fun getOrCreate(hash: String): ReactJSChunkDownloadTrack {
      val patchRedirect = PatchProxy.proxy1Para(hash, this, Companion::class.java, 62500)
      if (patchRedirect.isSupported) {
        return patchRedirect.result as ReactJSChunkDownloadTrack
      }

      // Repeated calls with the same hash return the same instance.
      if (tracks.containsKey(hash)) {
        return tracks[hash]!!
      }
      val track = ReactJSChunkDownloadTrack()
      tracks[hash] = track
      return track
    }
  }
}
