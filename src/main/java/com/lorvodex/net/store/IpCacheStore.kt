/*
 * Subclass of MultiValueCacheStore that adds no members of its own.
 */
package com.lorvodex.net.store

class IpCacheStore : MultiValueCacheStore()
