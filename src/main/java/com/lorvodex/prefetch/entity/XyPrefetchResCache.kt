/*
 * A mutable record pairing key, type and name strings with an optional protobuf CacheMeta, all
 * starting empty or null.
 */
package com.lorvodex.prefetch.entity

import com.lorvodex.prefetch.proto.CacheMetaProto

class XyPrefetchResCache {
  var cacheKey: String = ""
  var resType: String = ""
  var cacheName: String = ""
  var cacheMeta: CacheMetaProto.CacheMeta? = null

  /**
   * Only the key and meta are printed.
   */
  override fun toString(): String {
    return "key = $cacheKey\n meta = $cacheMeta"
  }
}
