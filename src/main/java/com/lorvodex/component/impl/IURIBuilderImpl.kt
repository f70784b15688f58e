/*
 * Collects URI parts through chained setters and builds an Android Uri from them. Each setter
 * stores its value and returns the concrete builder type from the delegate's provider(). build()
 * parses the stored url and appends every collected query parameter to it.
 */
package com.lorvodex.component.impl

import android.net.Uri

import com.lorvodex.component.error.BuildRequestFailException
import com.lorvodex.component.support.DelegateImplCallable
import com.lorvodex.component.support.DelegateImplCallableImpl
import com.lorvodex.component.support.checkStringNotEmpty

internal open class IURIBuilderImpl<T : IURIBuilder<T>>(
    private val delegate: DelegateImplCallable<T> = DelegateImplCallableImpl()
) : IURIBuilder<T>,
    DelegateImplCallable<T> by delegate {

    private var url: String? = null
    private var userInfo: String? = null
    private var scheme: String? = null
    private var host: String? = null
    private var path: String? = null
    /**
     * A repeated name overwrites the earlier value, and HashMap order means parameters may be
     * appended in a different order than they were added.
     */
    private val queryParams: MutableMap<String, String> = HashMap()

    override fun setUrl(url: String): T = this.apply {
        this.url = url
    }.resolve()

    override fun setUserInfo(userInfo: String?): T = this.apply {
        this.userInfo = userInfo
    }.resolve()

    override fun setScheme(scheme: String): T = this.apply {
        this.scheme = scheme
    }.resolve()

    override fun setHost(host: String?): T = this.apply {
        this.host = host
    }.resolve()

    override fun path(path: String?): T = this.apply {
        this.path = path
    }.resolve()

    override fun addQuery(queryName: String, queryValue: String): T = this.apply {
        queryName.checkStringNotEmpty(paramsName = "queryName")

        queryParams[queryName] = queryValue
    }.resolve()

    override fun build(): Uri {
        val currProcessUrl: String? = url

        // A missing or empty url throws BuildRequestFailException before any parsing happens.
        if (currProcessUrl.isNullOrEmpty()) {
            throw BuildRequestFailException("uri can not be null")
        }

        var uri = Uri.parse(currProcessUrl)

        if (queryParams.isNotEmpty()) {
            val uriBuilder = uri.buildUpon()

            queryParams.forEach {
                uriBuilder.appendQueryParameter(it.key, it.value)
            }

            uri = uriBuilder.build()
        }

        return uri
    }

    /**
     * Returns the delegate's provider() result, so chained calls keep the subclass type T.
     */
    private fun resolve(): T {
        return provider()
    }
}
