/*
 * Hook that returns the URI unchanged, which subclasses can override to rewrite image URIs.
 */
package com.lorvodex.widgets

import android.net.Uri

open class InterceptImageUrl {
    open fun interceptUrl(uri: Uri, callerContext: Any?): Uri {
        return uri
    }
}
