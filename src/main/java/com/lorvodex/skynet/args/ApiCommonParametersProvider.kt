/*
 * Maps parameter names to functions that produce their values; by default it is disabled, and each
 * access to excludedKeys gives a new empty set.
 */
package com.lorvodex.skynet.args

import okhttp3.Request

interface ApiCommonParametersProvider {
    fun getParameterTable(parseUrl: Request? = null): HashMap<String, () -> String>
    val isEnabled: Boolean get() = false
    val excludedKeys: HashSet<String> get() = HashSet<String>()
}
