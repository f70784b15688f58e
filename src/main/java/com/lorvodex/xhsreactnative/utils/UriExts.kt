/*
 * Finds the raw value of one query parameter in a Uri and returns the first match without decoding
 * it. The query is walked by hand from one '&' to the next, and each name is compared
 * case-sensitively with the percent-encoded key, so no parameter list is built. PatchProxy may
 * answer first; otherwise the result is null for a null or opaque Uri, a null key, a missing query
 * or no match.
 */
package com.lorvodex.xhsreactnative.utils

import android.net.Uri

import com.lorvodex.robust.PatchProxy

/**
 * 查询Query值
 * @return 指定名称的值
 */
public fun Uri?.findQueryValue(key: String?): String? {
    val proxy = PatchProxy.proxy2Para(this, key, null, Class.forName("com.lorvodex.xhsreactnative.utils.UriExtsKt"), 70887);
    return if (proxy.isSupported) {
        proxy.result as String?
    } else {
        if (this == null || isOpaque) {
            return null
        } else {
            if (key == null) {
                return null
            } else {
                val query = encodedQuery ?: return null
                val encodedName: String = Uri.encode(key, null)
                val end = query.length

                var start = 0
                do {
                    val next = query.indexOf('&', start)
                    val separator = if (next != -1) next else end

                    var valueStart = query.indexOf('=', start)

                    // A pair with no '=', such as "flag" in "a=1&flag", ends its name at the
                    // separator and gets an empty value.
                    if (valueStart > separator || valueStart == -1) {
                        valueStart = separator
                    }

                    if (valueStart - start == encodedName.length && query.regionMatches(
                            start,
                            encodedName,
                            0,
                            encodedName.length,
                            false
                        )
                    ) {

                        // Name matches key
                        return if (valueStart == separator) {
                            ""
                        } else {
                            // The value stays encoded, so "q=a%20b" gives "a%20b".
                            query.substring(valueStart + 1, separator)
                        }
                    }

                    start = next + 1
                } while ( next != -1)

                return null
            }
        }
    }
}
