/*
 * Keeps Swift prefetch bookkeeping in key-value stores: HTML page records, seeds, metadata and
 * per-page frequency timestamps. The companion helpers look up cache metadata through KVHub and
 * act only on entries whose content type is text/html. Record writes go to a shared store taken
 * lazily from the SwiftKvSpace instance registered in KVHub for the Swift space, so
 * `ensureSharedKv` must run first. If no such instance is registered, `sharedKv` stays null and
 * those writes do nothing.
 */
package com.lorvodex.prefetch.swift

import com.lorvodex.prefetch.external.XyPrefetch
import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import com.lorvodex.prefetch.lru.KVHub
import com.lorvodex.prefetch.lru.KVSpace
import com.lorvodex.prefetch.lru.KVSpaceEnum
import com.lorvodex.prefetch.proto.CacheMetaProto
import com.lorvodex.prefetch.proto.HtmlCacheMeta
import com.lorvodex.prefetch.proto.HtmlRecordMeta
import com.lorvodex.xhs.xhsstorage.XhsKV
import java.util.concurrent.ConcurrentHashMap

/**
 * KVSpace for Swift prefetch resources.
 */
class SwiftKvSpace(
    private var kvHtmlRecords: XhsKV? = XhsKV.getKV("kv_swift_html_record"),
    override val kvSeed: XhsKV? = XhsKV.getKV("kv_swift_seed"),
    override val kvMeta: XhsKV? = XhsKV.getKV("kv_swift_meta"),
    override val kvMetaCache: ConcurrentHashMap<String, CacheMetaProto.CacheMeta> = ConcurrentHashMap(),
    override val kvSeedCache: ConcurrentHashMap<String, String> = ConcurrentHashMap()
) : KVSpace {

    companion object {

        /**
         * Filled once by `ensureSharedKv` and then reused; it is not refreshed after being set.
         */
        private var sharedKv: XhsKV? = null

        /**
         * Delete the frequency record of a cached HTML page.
         */
        fun removeFreqRecord(htmlUrl: String) {
            // Returns early when the Swift space has no metadata for this URL.
            val cacheMeta = KVHub.getCacheMeta(htmlUrl, KVSpaceEnum.KV_WEB_SWIFT_SPACE) ?: return
            if (cacheMeta.contentType == "text/html") {
                try {
                    val htmlCacheMeta = HtmlCacheMeta.HtmlCacheProto.parseFrom(cacheMeta.extraMeta)
                    // The key joins the scene, the source id and the URL with dashes, so scene S0,
                    // source 7 and page.html give "S0-7-page.html".
                    val freqKey = "${htmlCacheMeta.scene}-${htmlCacheMeta.sourceId}-$htmlUrl"
                    XyPrefetch.Swift.markFreqKey(freqKey)
                } catch (t: Throwable) {
                    XyPrefetchLogger.log(XyPrefetchLogLevel.ERROR, "SwiftKvSpace", "【${KVSpaceEnum.KV_WEB_SWIFT_SPACE}】error when delete freq record for: $htmlUrl!", t)
                }
            }
        }

        /**
         * Delete HTML record from shared KV.
         */
        fun deleteHtmlRecord(resUrl: String) {
            val cacheMeta = KVHub.getCacheMeta(resUrl, KVSpaceEnum.KV_WEB_SWIFT_SPACE) ?: return
            if (cacheMeta.contentType == "text/html") {
                // Needed before touching `sharedKv`, which would otherwise be null on first use.
                ensureSharedKv()
                try {
                    sharedKv?.remove(resUrl)
                    XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "KVHub", "delete html record! key: $resUrl")
                } catch (t: Throwable) {
                    XyPrefetchLogger.log(XyPrefetchLogLevel.ERROR, "KVHub", "operate mmkv error!", t)
                }
            }
        }

        /**
         * Take the shared KV from the HTML record KV of the registered Swift space.
         */
        fun ensureSharedKv() {
            // Only a null value triggers the lookup, so a missing or non-Swift registration is
            // retried on every later call.
            if (sharedKv == null) {
                var kvSpace: SwiftKvSpace? = null
                val cacheSpace = KVHub.getKVSpace(KVSpaceEnum.KV_WEB_SWIFT_SPACE)
                if (cacheSpace is SwiftKvSpace) {
                    kvSpace = cacheSpace
                }
                sharedKv = kvSpace?.kvHtmlRecords
            }
        }

        /**
         * Replace (overwrite) HTML record in shared KV.
         */
        fun replaceHtmlRecord(resUrl: String, newState: Int) {
            val cacheMeta = KVHub.getCacheMeta(resUrl, KVSpaceEnum.KV_WEB_SWIFT_SPACE) ?: return
            if (cacheMeta.contentType == "text/html") {
                ensureSharedKv()
                try {
                    // The record holds the new state and the write time in epoch milliseconds, and
                    // it overwrites any earlier record for `resUrl`.
                    val htmlRecordProto = HtmlRecordMeta.HtmlRecordProto.newBuilder().let {
                        it.setState(newState)
                        it.setTimestamp(System.currentTimeMillis())
                        it.build().toByteArray()
                    }
                    sharedKv?.putBytes(resUrl, htmlRecordProto)
                    // This log line runs even when `sharedKv` is null and nothing was stored.
                    XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG,
                            "KVHub",
                            "replace html record! key: $resUrl, newState: $newState")
                } catch (t: Throwable) {
                    XyPrefetchLogger.log(XyPrefetchLogLevel.ERROR, "KVHub", "operate mmkv error!", t)
                }
            }
        }
    }

    // Frequency record KV space.
    private val freqKv: XhsKV? =
        XhsKV.getKV("kv_swift_freq")

    /**
     * Delete one frequency record.
     *
     * @param freqKey Frequency key
     */
    fun deleteFreq(freqKey: String) {
        try {
            // Store errors are logged and not rethrown, so callers cannot tell whether the removal
            // happened.
            freqKv?.remove(freqKey)
        } catch (t: Throwable) {
            XyPrefetchLogger.log(XyPrefetchLogLevel.ERROR, "KVHub", "operate mmkv error!", t)
        }
    }

    /**
     * Store the current time for one frequency record.
     *
     * @param freqKey Frequency key
     */
    fun updateFreq(freqKey: String) {
        try {
            // Stores the time of the last use as epoch milliseconds, overwriting the previous
            // value for this key.
            freqKv?.putLong(freqKey, System.currentTimeMillis())
        } catch (t: Throwable) {
            XyPrefetchLogger.log(XyPrefetchLogLevel.ERROR, "KVHub", "operate mmkv error!", t)
        }
    }

    fun getHtmlRecordKv(): XhsKV? {
        return kvHtmlRecords
    }

    fun getSeedKeys(): Array<String>? {
        // Returns null when the seed store could not be opened.
        return kvSeed?.allKeys
    }
}
