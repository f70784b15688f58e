/*
 * Names each storage space; each constant's spaceName is the same text as its constant name.
 */
package com.lorvodex.prefetch.lru

enum class KVSpaceEnum(val spaceName: String) {

    KV_WEB_SSR_SPACE("KV_WEB_SSR_SPACE"),
    KV_LOTTIE_SPACE("KV_LOTTIE_SPACE"),
    KV_JS_CHUNK_SPACE("KV_JS_CHUNK_SPACE"),
    KV_WEB_CSR_SPACE("KV_WEB_CSR_SPACE"),
    KV_WEB_SWIFT_SPACE("KV_WEB_SWIFT_SPACE")
}
