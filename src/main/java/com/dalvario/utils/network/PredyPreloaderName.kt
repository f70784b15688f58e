/*
 * Builds a sub-bundle key by appending "_sub_bundle", so "a.js" becomes "a.js_sub_bundle".
 */
package com.dalvario.utils.network

object PredyPreloaderName {
    fun toSubBundleName(url:String): String {
        return url + "_sub_bundle"
    }
}
