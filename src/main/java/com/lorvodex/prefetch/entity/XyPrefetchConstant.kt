/*
 * Compile-time constants for the prefetch cache: request tag names, key-value and raw-data store
 * names, cache folder names, and count and byte limits, with a separate swift group. Being const,
 * each value is inlined where it is used.
 */
package com.lorvodex.prefetch.entity

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this object.
 */
@Keep
object XyPrefetchConstant {
    const val PREFETCH_TRACEROUTE_TAG = "x-request-source"
    const val SSG_PREFETCH_TAG = "xy-resource-cache"

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in Int without overflow.
     */
    const val ONE_DAY_BY_MILLISECONDS: Int = 1000 * 60 * 60 * 24
    /**
     * 1024 * 100 = 102,400 bytes.
     */
    const val LOTTIE_DEEP_GC_FILE_MAX_SIZE: Int = 1024 * 100 // 单位 byte(B), 100k

    const val HTML_VALIDATE_PRIORITY = 20

    const val LOGCAT_TAG = "[XyPrefetch]"
    const val KV_SSR_CACHE_META = "kv_meta"
    const val KV_SSR_CACHE_SEED = "kv_seed"
    const val RAW_SSR_CACHE_DATA = "raw_data"
    const val KV_SSR_HTML_RECORD = "kv_ssr_html_record"
    const val PATCH_UNZIP_FOLDER = "xy_bspatch_unzip_temp_folder"

    /**
     * The product is computed in Int as 104,857,600 and then widened to Long, so a product above
     * Int.MAX_VALUE would overflow before widening.
     */
    const val MAX_RAW_FILE_SIZE: Long = 1024 * 1024 * 100 // 单位 byte(B), 100M

    const val CACHE_FOLDER_NAME_V2 = "xypullsdk"
    const val CACHE_FOLDER_NAME_SSR_DEPRECATED = "pullsdk_cache"
    const val CACHE_FOLDER_NAME_CSR_DEPRECATED = "xhs_webView_resource"
    const val CACHE_FOLDER_NAME_CSR = "csr"

    /**
     * The limit is 10,000 entries, the same value as SWIFT_MAX_CACHE_COUNT.
     */
    const val MAX_CACHE_COUNT = 10_000

    /**
     * This stays an Int, at 20,971,520 bytes.
     */
    const val MAX_MMKV_FILE_SIZE = 1024 * 1024 * 20 // 单位 byte(B)

    const val PULLSDK_GC_FREQ_KEY = "pullsdk_gc_freq"
    const val WEIGHT_BY_USE = 5


    const val KV_CSR_CACHE_META = "kv_csr_meta"
    const val KV_CSR_CACHE_SEED = "kv_csr_seed"
    const val RAW_CSR_CACHE_DATA = "raw_csr_data"
    const val KV_JS_CHUNK_CACHE_META = "kv_js_chunk_meta"
    const val KV_JS_CHUNK_CACHE_SEED = "kv_js_chunk_seed"
    const val RAW_JS_CHUNK_CACHE_DATA = "raw_js_chunk_data"
    const val KV_LOTTIE_CACHE_META = "kv_lottie_meta"
    const val KV_LOTTIE_CACHE_SEED = "kv_lottie_seed"
    const val RAW_LOTTIE_CACHE_DATA = "raw_lottie_data"

    // swift
    const val KV_SWIFT_CACHE_SEED = "kv_swift_seed"
    const val KV_SWIFT_CACHE_META = "kv_swift_meta"
    const val SWIFT_MAX_CACHE_COUNT: Int = 10000
    const val RAW_SWIFT_CACHE_DATA = "raw_swift_data"
    const val KV_SWIFT_HTML_RECORD = "kv_swift_html_record"

    /**
     * The three swift byte limits rise from 5,242,880 to 20,971,520 to 104,857,600.
     */
    const val SWIFT_MAX_MMKV_FILE_SIZE: Long = 5 * 1024 * 1024
    const val SWIFT_MAX_INTERNAL_FILE_SIZE: Long = 20 * 1024 * 1024
    const val SWIFT_MAX_EXTERNAL_FILE_SIZE: Long = 100 * 1024 * 1024

    const val SWIFT_GC_FREQ_KEY = "swift_gc_freq"
    const val RAW_SWIFT_FREQ_TIMESTAMP = "kv_swift_freq"
}
