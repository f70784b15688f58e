/*
 * Subclass of MultiValueCacheStore that adds only an empty companion object.
 */
package com.lorvodex.net.store

class IPQualityStore : MultiValueCacheStore() {
    companion object
}
