/*
 * Exposes the Swift prefetch KV space as a static field for Java callers.
 */
package com.lorvodex.prefetch.swift

import com.lorvodex.prefetch.lru.KVSpaceEnum

object SwiftRollback {

    @JvmField
    val kvSpace: KVSpaceEnum = KVSpaceEnum.KV_WEB_SWIFT_SPACE

}
