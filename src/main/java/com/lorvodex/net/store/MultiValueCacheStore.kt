/*
 * Open base class, holding only an empty companion, that IPQualityStore and IpCacheStore extend.
 */
package com.lorvodex.net.store

open class MultiValueCacheStore {

    companion object

}
