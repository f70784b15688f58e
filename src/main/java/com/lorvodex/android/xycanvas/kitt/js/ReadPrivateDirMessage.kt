/*
 * Builds, when invoked, a message giving sdkInfo's version and jsMd5 and the size of the loaded
 * content.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal class ReadPrivateDirMessage(
    private val sdkInfo: DslJsSdkInfo,
    private val content: String,
) : Function0<String> {
    override fun invoke(): String = buildString {
        append("Read JS SDK: from private directory, version=")
        append(sdkInfo.version)
        append("\uff0cjsMd5=")
        append(sdkInfo.jsMd5)
        append(", size=")
        // String.length counts UTF-16 chars, not bytes, so for non-ASCII text this size differs
        // from the file's byte size.
        append(content.length)
    }
}
