/*
 * Static entry points over the swift cache space. Each function looks up KV_WEB_SWIFT_SPACE
 * through KVHub and acts only when the result is a SwiftKvSpace. Otherwise the setters do nothing
 * and the listing returns an empty list.
 */
package com.lorvodex.prefetch.external

import com.lorvodex.prefetch.lru.KVHub
import com.lorvodex.prefetch.lru.KVSpaceEnum
import com.lorvodex.prefetch.swift.SwiftKvSpace

object XyPrefetch {

    object Swift {

        /**
         * 取横切面缓存纳入频控的key
         */
        fun unmarkFreqKey(freqKey: String) {
            (KVHub.getKVSpace(KVSpaceEnum.KV_WEB_SWIFT_SPACE) as? SwiftKvSpace)?.apply {
                // Delegates to the space's updateFreq.
                updateFreq(freqKey)
            }
        }

        /**
         * 不取横切面缓存纳入频控的key
         */
        fun markFreqKey(freqKey: String) {
            (KVHub.getKVSpace(KVSpaceEnum.KV_WEB_SWIFT_SPACE) as? SwiftKvSpace)?.apply {
                // Delegates to the space's deleteFreq.
                deleteFreq(freqKey)
            }
        }

        /**
         * 返回横切面缓存所有html文件的key值
         */
        fun listHtmlKeys(): List<String> {
            val list = mutableListOf<String>()
            (KVHub.getKVSpace(KVSpaceEnum.KV_WEB_SWIFT_SPACE) as? SwiftKvSpace)?.apply {
                // getSeedKeys may return null, in which case the list stays empty.
                val result = getSeedKeys()
                result?.forEach {
                    val metaInfo = (KVHub.getCacheMeta(it, KVSpaceEnum.KV_WEB_SWIFT_SPACE))
                    // The check is an exact string match, so a type such as "text/html;
                    // charset=utf-8" or a key with no metadata is left out.
                    if (metaInfo?.contentType == "text/html") {
                        list.add(it)
                    }
                }
            }
            return list
        }

    }
}
