/*
 * Supplies the JSON UTF-8 media type, and okhttp's parse returns null on malformed input.
 */
package com.lorvodex.android.xycanvas.internal

import okhttp3.MediaType

internal object MediaTypeProvider : () -> MediaType? {
    override fun invoke(): MediaType? = MediaType.parse("application/json; charset=utf-8")
}
