/*
 * Builds, when invoked, a message that compares sdkInfo's stored jsMd5 against the actual computed
 * hash.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal class ReadMd5MismatchMessage(
    private val sdkInfo: DslJsSdkInfo,
    private val actualJsMd5: String?,
) : Function0<String> {
    override fun invoke(): String = buildString {
        append("Read JS SDK: MD5 mismatch or calculate failed (expected=")
        append(sdkInfo.jsMd5)
        append(", actual=")
        // actualJsMd5 is nullable, and StringBuilder.append writes a null as the text "null", e.g.
        // "actual=null".
        append(actualJsMd5)
        append("), delete corrupted file and use assets")
    }
}
