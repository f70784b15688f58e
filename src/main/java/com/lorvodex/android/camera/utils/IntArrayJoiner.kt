/*
 * Formats an int array as bracketed comma-separated text, e.g. [1,2,3].
 */
package com.lorvodex.android.camera.utils

internal class IntArrayJoiner : (IntArray) -> CharSequence {
    override fun invoke(values: IntArray): CharSequence {
        return values.joinToString(",", "[", "]")
    }
}
