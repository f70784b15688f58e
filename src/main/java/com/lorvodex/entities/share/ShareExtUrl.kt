/*
 * Wraps one non-null URL string and shows it in toString.
 */
package com.lorvodex.entities.share

class ShareExtUrl constructor(val url: String) {
    override fun toString(): kotlin.String {
        return "ShareExtUrl(url=" + this.url + ")"
    }
}
