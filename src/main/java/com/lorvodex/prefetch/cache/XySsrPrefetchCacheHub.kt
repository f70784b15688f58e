/*
 * Cleans the web SSR space of KVHub in three ways: clearAll removes every key, cleanUpStale
 * removes keys past their keep period, and collectGarbage removes keys that are past both the keep
 * period and their expire time. clearAll and cleanUpStale also gather the content key of each key
 * they visit, then delete every regular file in the raw data directory whose name is not among
 * them. Before each key deletion, reportDeleteRecord reads that key's metadata to record HTML
 * deletions, so it must run while the entry still exists. createMemoryCache initializes the SSR
 * space on a background executor.
 */
package com.lorvodex.prefetch.cache

import com.lorvodex.prefetch.entity.HtmlRecordEnum
import com.lorvodex.prefetch.external.XyPrefetchMMKVInitCompleteCallback
import com.lorvodex.prefetch.external.XyPrefetchRuntime
import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import com.lorvodex.prefetch.lru.KVHub
import com.lorvodex.prefetch.lru.KVSpaceEnum
import com.lorvodex.prefetch.lru.SsrKvSpace
import com.lorvodex.prefetch.thread.XyPrefetchThreadTool
import com.lorvodex.robust.PatchProxy

open class XySsrPrefetchCacheHub : XyPrefetchCacheBaseHub() {

    override fun clearAll() {
        if (PatchProxy.proxyVoid0Para(this, XySsrPrefetchCacheHub::class.java, 69675)) return
        val kvSpace = KVHub.spaces[KVSpaceEnum.KV_WEB_SSR_SPACE]
        val kv = kvSpace?.kvSeed
        // The file list is taken before any key is deleted, so it still includes the files of keys
        // removed below.
        val rawFiles = getRawDataDir(KVSpaceEnum.KV_WEB_SSR_SPACE).listFiles()?.toList()
        val legalFileNames = mutableListOf<String>()
        kv?.allKeys?.let { keyList ->
            keyList.forEach { key ->
                KVHub.getContentKey(key, KVSpaceEnum.KV_WEB_SSR_SPACE)?.let {
                    legalFileNames.add(it)
                }
                XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "KVHub", "【${KVSpaceEnum.KV_WEB_SSR_SPACE}】force delete $key!")
                // This call must come before delete because it reads the key's metadata.
                reportDeleteRecord(key, HtmlRecordEnum.DELETE_SPACE)
                KVHub.delete(key, KVSpaceEnum.KV_WEB_SSR_SPACE)
            }
        }
        rawFiles?.let {
            // files that no KV entry points to
            val wildFiles = it.filter { file ->
                !legalFileNames.contains(file.name)
            }
            // Subdirectories and files that vanished after the listing are skipped, only regular
            // files are deleted, and the delete result is ignored.
            wildFiles.forEach { file ->
                if (!file.exists() || !file.isFile) {
                    return@forEach
                }
                XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "KVHub", "【${KVSpaceEnum.KV_WEB_SSR_SPACE}】force delete wild file: ${file.name}!")
                file.delete()
            }
        }
    }

    override fun cleanUpStale() {
        if (PatchProxy.proxyVoid0Para(this, XySsrPrefetchCacheHub::class.java, 69674)) return
        val kvSpace = KVHub.spaces[KVSpaceEnum.KV_WEB_SSR_SPACE]
        val kv = kvSpace?.kvSeed
        // As in clearAll, the directory is listed before any key is removed.
        val rawFiles = getRawDataDir(KVSpaceEnum.KV_WEB_SSR_SPACE).listFiles()?.toList()
        val legalFileNames = mutableListOf<String>()
        kv?.allKeys?.let { keyList ->
            keyList.forEach { key ->
                KVHub.getContentKey(key, KVSpaceEnum.KV_WEB_SSR_SPACE)?.let {
                    legalFileNames.add(it)
                }
                // A key with no metadata counts as reverse-expired, so it is deleted here.
                if (isReverseExpired(key, KVSpaceEnum.KV_WEB_SSR_SPACE)) {
                    XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "KVHub", "【${KVSpaceEnum.KV_WEB_SSR_SPACE}】force delete $key!")
                    reportDeleteRecord(key, HtmlRecordEnum.DELETE_SPACE)
                    KVHub.delete(key, KVSpaceEnum.KV_WEB_SSR_SPACE)
                }
            }
        }
        rawFiles?.let {
            // files that no KV entry points to
            val wildFiles = it.filter { file ->
                !legalFileNames.contains(file.name)
            }
            wildFiles.forEach { file ->
                if (!file.exists() || !file.isFile) {
                    return@forEach
                }
                XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "KVHub", "【${KVSpaceEnum.KV_WEB_SSR_SPACE}】force delete wild file: ${file.name}!")
                file.delete()
            }
        }
    }

    override fun collectGarbage() {
        if (PatchProxy.proxyVoid0Para(this, XySsrPrefetchCacheHub::class.java, 69673)) return
        val kvSpace = KVHub.spaces[KVSpaceEnum.KV_WEB_SSR_SPACE]
        val kv = kvSpace?.kvSeed
        val startTime = System.currentTimeMillis()
        kv?.allKeys?.let {
            it.forEach { key ->
                KVHub.getCacheMeta(key, KVSpaceEnum.KV_WEB_SSR_SPACE) ?: return@forEach
                if (isReverseExpired(key, KVSpaceEnum.KV_WEB_SSR_SPACE)) {
                    // Both conditions are needed; for example, a keep period that is over with an
                    // expire time still in the future leaves the entry in place.
                    if (isCacheExpired(key, KVSpaceEnum.KV_WEB_SSR_SPACE)) {
                        XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "KVHub", "key: $key has over reverse time and expired! delete it!")
                        reportDeleteRecord(key, HtmlRecordEnum.DELETE_EXPIRE)
                        KVHub.delete(key, KVSpaceEnum.KV_WEB_SSR_SPACE)
                    } else {
                        XyPrefetchLogger.log(
                            XyPrefetchLogLevel.DEBUG, "KVHub", "key: $key has not over http expired time, do not delete!")
                    }
                } else {
                    XyPrefetchLogger.log(XyPrefetchLogLevel.INFO, "KVHub", "key: $key has not over reverse time and keep it!")
                }
            }
        }
        val endTime = System.currentTimeMillis()
        // Logs the wall-clock time of the whole pass, even when the space or its kv is null.
        XyPrefetchLogger.log(XyPrefetchLogLevel.INFO, "KVHub", "【${KVSpaceEnum.KV_WEB_SSR_SPACE}】 gc cost ${endTime - startTime} ms in total!")
    }

    /**
     * Only text/html entries produce an SsrKvSpace record, using hre.num as the reason code; null
     * metadata or any other content type returns without recording.
     */
    private fun reportDeleteRecord(key: String, hre: HtmlRecordEnum) {
        if (PatchProxy.proxyVoid2Para(key, hre, this, XySsrPrefetchCacheHub::class.java, 69676)) return
        val recordInfo = KVHub.getCacheMeta(key, KVSpaceEnum.KV_WEB_SSR_SPACE)
        if (recordInfo?.contentType != "text/html") return
        SsrKvSpace.replaceHtmlRecord(key, hre.num)
    }

    override fun createMemoryCache(callback: XyPrefetchMMKVInitCompleteCallback?) {
        if (PatchProxy.proxyVoid1Para(callback, this, XySsrPrefetchCacheHub::class.java, 69672)) return
        // KVHub.init runs asynchronously, so this method returns before the space is ready, and
        // XyPrefetchRuntime.config and its context must be non-null by the time the task runs.
        XyPrefetchThreadTool.executeOnCachedHtmlExecutor {
            KVHub.init(XyPrefetchRuntime.config?.context!!, KVSpaceEnum.KV_WEB_SSR_SPACE)
        }
    }
}
