package com.lorvodex.component.impl

import android.net.Uri
import com.lorvodex.component.support.DelegateImplCallable

/**
 * Builds a Uri from a url and query parameters; every setter returns the object [selfFactory] gives.
 */
interface IURIBuilder<T> : DelegateImplCallable<T> {
    fun setUrl(url: String): T

    fun setUserInfo(userInfo: String?): T

    fun setScheme(scheme: String): T

    fun setHost(host: String?): T

    fun path(path: String?): T

    fun addQuery(queryName: String, queryValue: String): T

    fun build(): Uri
}
