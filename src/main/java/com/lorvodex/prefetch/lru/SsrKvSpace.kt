/*
 * Extends a KVSpace with a store of HTML records. Its companion keeps one shared record store,
 * taken lazily from the SSR space that KVHub returns, and writes each record as protobuf bytes
 * keyed by resource URL. Every companion member first offers the call to PatchProxy and, when
 * PatchProxy handles it, returns early or uses its result. replaceHtmlRecord runs
 * ensureHtmlRecordKv first, so the shared store is looked up before the write.
 */
package com.lorvodex.prefetch.lru

import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import com.lorvodex.prefetch.proto.CacheMetaProto
import com.lorvodex.prefetch.proto.HtmlRecordMeta
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.xhsstorage.XhsKV
import java.util.concurrent.ConcurrentHashMap

/**
 * Each default opens its named XhsKV store when an instance is built.
 */
class SsrKvSpace(val kvHtmlRecords: XhsKV? = XhsKV.getKV("kv_ssr_html_record"),
                 override val kvSeed: XhsKV? = XhsKV.getKV("kv_seed"),
                 override val kvMeta: XhsKV? = XhsKV.getKV("kv_meta"),
                 override val kvMetaCache: ConcurrentHashMap<String, CacheMetaProto.CacheMeta> = ConcurrentHashMap(),
                 override val kvSeedCache: ConcurrentHashMap<String, String> = ConcurrentHashMap()
) : KVSpace {
    companion object {
        var sharedHtmlRecordKv: XhsKV? = null
            get() {
                val patchProxyResult = PatchProxy.proxy0Para(this, Companion::class.java, 70009)
                return if (patchProxyResult.isSupported) {
                    patchProxyResult.result as XhsKV?
                } else {
                    field
                }
            }
            set(value) {
                if (PatchProxy.proxyVoid1Para(value, this, Companion::class.java, 70010)) {
                    return
                } else {
                    field = value
                }
            }

        fun ensureHtmlRecordKv() {
            if (PatchProxy.proxyVoid0Para(this, Companion::class.java, 70011)) {
                return
            }
            // The lookup repeats on every call while the store is null, for example when KVHub's
            // SSR space is not an SsrKvSpace.
            if (sharedHtmlRecordKv == null) {
                val ssrSpace = KVHub.getKVSpace(KVSpaceEnum.KV_WEB_SSR_SPACE) as? SsrKvSpace
                sharedHtmlRecordKv = ssrSpace?.kvHtmlRecords
            }
        }

        // html record
        fun replaceHtmlRecord(resUrl: String, newState: Int) {
            if (PatchProxy.proxyVoid2Para(resUrl, newState, this, Companion::class.java, 70013)) {
                return
            }
            ensureHtmlRecordKv()
            try {
                val builder = HtmlRecordMeta.HtmlRecordProto.newBuilder()
                builder.state = newState
                builder.timestamp = System.currentTimeMillis()
                // With no store the write is skipped, but the debug line is still logged; an
                // existing record under the same URL is overwritten.
                sharedHtmlRecordKv?.let { it.putBytes(resUrl, builder.build().toByteArray()) }
                XyPrefetchLogger.log(
                    XyPrefetchLogLevel.DEBUG, "KVHub", "replace html record! key: $resUrl, newState: $newState"
                )
            } catch (t: Throwable) {
                // Any throwable is logged and swallowed, so the caller gets no sign that the write
                // failed.
                XyPrefetchLogger.log(XyPrefetchLogLevel.ERROR, "KVHub", "operate mmkv error!", t)
            }
        }
    }
}
