/*
 * Formats version, zipMd5 and jsMd5; with a null sdkInfo, the ?. accesses print every field as
 * "null".
 */
package com.lorvodex.android.xycanvas.kitt.js


internal class SdkInfoStorageMessage(private val sdkInfo: DslJsSdkInfo?) : Function0<String> {
    override fun invoke(): String =
        "Get SDK info from XhsKV: version=${sdkInfo?.version}, zipMd5=${sdkInfo?.zipMd5}, jsMd5=${sdkInfo?.jsMd5}"
}
