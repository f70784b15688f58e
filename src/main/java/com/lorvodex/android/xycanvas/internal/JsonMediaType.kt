/*
 * Parses the UTF-8 JSON media type anew on every invocation.
 */
package com.lorvodex.android.xycanvas.internal

import okhttp3.MediaType

internal object JsonMediaType : () -> MediaType? {
    override fun invoke(): MediaType? {
        return MediaType.parse("application/json; charset=utf-8")
    }
}
