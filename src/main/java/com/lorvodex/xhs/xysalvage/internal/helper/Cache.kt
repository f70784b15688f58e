package com.lorvodex.xhs.xysalvage.internal.helper

/**
 * The salvage cache: pushed payloads kept by token until they are acked or retried out, and the
 * source file paths of business uploads kept by token until the upload succeeds.
 */
interface Cache {

    fun savePayload(token: String, payload: String)

    fun deletePayload(token: String)

    fun saveCacheBean(token: String, bean: CacheBean)

    fun loadAllBeans(): MutableList<CacheBean>

    fun saveBusinessFile(token: String, filePath: String)

    fun getBusinessFile(token: String): String

    fun deleteBusinessFile(token: String)
}
