package com.lorvodex.prefetch.swift

import com.lorvodex.prefetch.cachemanager.XyResCacheUtil
import com.lorvodex.prefetch.download.H5ResDownloadTask
import com.lorvodex.prefetch.entity.XyPrefetchResDownloadInfo
import com.lorvodex.prefetch.external.XyPrefetch
import com.lorvodex.prefetch.external.XyPrefetchRuntime
import com.lorvodex.prefetch.lru.KVSpaceEnum
import com.lorvodex.prefetch.lru.SsrKvSpace
import java.io.File

/**
 * Compatibility layer between Swift prefetch and SSR prefetch.
 */
object SwiftCompat {

  // ── Cache Path ─────────────────────────────────────────────────────────────

  /**
   * Find cached file in Swift dual-dir structure:
   * Internal dir → External dir → null
   */
  fun findCachedFile(seed: String): File? {
    // The internal dir is checked first, so if both dirs hold the seed, the internal copy wins.
    // The seed is used as the file name as it stands.
    val internalDir = getInternalDir()
    val file = File(internalDir, seed)
    if (file.exists()) return file

    val externalDir = getExternalDir()
    val file2 = File(externalDir, seed)
    if (file2.exists()) return file2

    return null
  }

  /**
   * Compute cache file for a download info (Swift two-dir strategy).
   */
  fun getCacheFile(downloadInfo: XyPrefetchResDownloadInfo): File {
    // The file name is the URL hash in all three branches. Only the parent dir depends on the info
    // type and scene.
    val hashName = XyResCacheUtil.getUrlHash(downloadInfo.url)
    if (downloadInfo is SwiftResDownloadInfo) {
      // Scene S0 goes to the internal dir, every other scene to the external dir
      return if (downloadInfo.scene == "S0") {
        File(getInternalDir(), hashName)
      } else {
        File(getExternalDir(), hashName)
      }
    }
    // SSR/H5: raw data dir of the SSR space
    val cacheHub = XyPrefetchRuntime.secondaryCacheHub!!
    // Throws if the secondary cache hub has not been set up before the first SSR/H5 call.
    return File(cacheHub.getRawDataDir(KVSpaceEnum.KV_WEB_SSR_SPACE), hashName)
  }

  // ── External/Internal Dir ──────────────────────────────────────────────────

  private var externalDir: File? = null
  private var internalDir: File? = null

  fun getExternalDir(): File {
    // The dir is resolved once and then reused, so later changes to the runtime config do not move
    // it.
    val dir = externalDir
    if (dir != null) return dir
    val context = XyPrefetchRuntime.config?.context
    // Throws if config or context is null, or if getExternalFilesDir returns null because shared
    // storage is unavailable.
    return (context!!.getExternalFilesDir(null)!!.absolutePath + File.separator + "raw_swift_data").let {
      File(it).apply {
        if (!exists()) mkdirs()
        externalDir = this
      }
    }
  }

  fun getInternalDir(): File {
    val dir = internalDir
    if (dir != null) return dir
    val context = XyPrefetchRuntime.config?.context
    return (context!!.filesDir.absolutePath + File.separator + "raw_swift_data").let {
      File(it).apply {
        if (!exists()) mkdirs()
        internalDir = this
      }
    }
  }

  // ── KV Space ───────────────────────────────────────────────────────────────

  fun getKvSpace(downloadInfo: XyPrefetchResDownloadInfo): KVSpaceEnum {
    return if (downloadInfo is SwiftResDownloadInfo) {
      KVSpaceEnum.KV_WEB_SWIFT_SPACE
    } else {
      KVSpaceEnum.KV_WEB_SSR_SPACE
    }
  }

  // ── KV State ───────────────────────────────────────────────────────────────

  fun updateState(downloadInfo: XyPrefetchResDownloadInfo, resUrl: String, newState: Int) {
    if (downloadInfo is SwiftResDownloadInfo) {
      SwiftKvSpace.replaceHtmlRecord(resUrl, newState)
    } else {
      SsrKvSpace.replaceHtmlRecord(resUrl, newState)
    }
  }

  // ── KV Frequency Record ───────────────────────────────────────────────────

  fun deleteFreqRecord(downloadInfo: XyPrefetchResDownloadInfo) {
    if (downloadInfo is SwiftResDownloadInfo
        && downloadInfo.type == "text/html") {
      // This uses the same scene-sourceId-url layout as SwiftKvSpace.removeFreqRecord. A null
      // sourceId renders as "null", so scene "S1" gives "S1-null-<url>".
      val freqKey = "${downloadInfo.scene}-${downloadInfo.extraInfo?.sourceId}-${downloadInfo.url}"
      XyPrefetch.Swift.unmarkFreqKey(freqKey)
    }
  }

  // ── Tracing ────────────────────────────────────────────────────────────────

  /**
   * Returns the record id: extraInfo.traceId for Swift, strategy otherwise,
   * or "miss_record" when it is missing.
   */
  fun getRecordId(downloadInfo: XyPrefetchResDownloadInfo): String {
    return if (downloadInfo is SwiftResDownloadInfo) {
      downloadInfo.extraInfo?.traceId ?: "miss_record"
    } else {
      downloadInfo.strategy ?: "miss_record"
    }
  }

  // ── Download Task Creation ─────────────────────────────────────────────────

  /**
   * Creates a "static" download task for the given URL.
   * Swift infos stay SwiftResDownloadInfo with the same extra info;
   * SSR/H5 infos are copied as XyPrefetchResDownloadInfo.
   */
  fun createDownloadTask(downloadUrl: String, downloadInfo: XyPrefetchResDownloadInfo): H5ResDownloadTask {
    return if (downloadInfo is SwiftResDownloadInfo) {
      val htmlResDownloadInfo = SwiftResDownloadInfo(
        downloadUrl, downloadInfo.priority, downloadInfo.reserveDay,
        downloadInfo.scene, "static",
        downloadInfo.extraInfo)
      // The source info's url becomes the base url, as the SSR branch passes it.
      htmlResDownloadInfo.baseUrl = downloadInfo.url
      H5ResDownloadTask(htmlResDownloadInfo, XyPrefetchRuntime.h5ResDownloadListener)
    } else {
      val htmlInfo = XyPrefetchResDownloadInfo(
        downloadUrl, downloadInfo.priority, downloadInfo.reserveDay,
        downloadInfo.scene, "static",
        downloadInfo.size, downloadInfo.url, downloadInfo.strategy)
      H5ResDownloadTask(htmlInfo, XyPrefetchRuntime.h5ResDownloadListener)
    }
  }

  // ── Resource Key ───────────────────────────────────────────────────────────

  /**
   * Resource key of a download info.
   * SSR: downloadInfo.url.
   * Swift: extraInfo.pageId, or downloadInfo.url when it is missing.
   */
  fun getResourceKey(downloadInfo: XyPrefetchResDownloadInfo): String {
    return if (downloadInfo is SwiftResDownloadInfo) {
      downloadInfo.extraInfo?.pageId ?: downloadInfo.url
    } else {
      downloadInfo.url
    }
  }

  // ── ETag ───────────────────────────────────────────────────────────────────

  /**
   * Returns true for Swift infos whose ETag list is empty or contains [eTag].
   * SSR always returns false.
   */
  fun matchesETag(downloadInfo: XyPrefetchResDownloadInfo, eTag: String?): Boolean {
    if (downloadInfo !is SwiftResDownloadInfo) return false
    // A null extraInfo or null urls list returns false. An empty list matches any eTag, even null.
    // With urls ["a","b"], eTag "b" gives true and "c" gives false.
    val etagList = downloadInfo.extraInfo?.urls ?: return false
    return etagList.isEmpty() || etagList.contains(eTag)
  }

  // ── Type Check ─────────────────────────────────────────────────────────────

  fun isSwift(downloadInfo: XyPrefetchResDownloadInfo): Boolean {
    return downloadInfo is SwiftResDownloadInfo
  }
}
