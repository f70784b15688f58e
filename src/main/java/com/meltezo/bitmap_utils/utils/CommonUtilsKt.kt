/*
 * Kotlin extension helpers for the bitmap code: they turn file paths into file URIs and back, take
 * a lowercase extension from http or file strings, group numbers with underscores for logs,
 * compute a density scale from decode options and estimate the byte size of a decoded image.
 */
@file:JvmName("CommonUtilsKt")

package com.meltezo.bitmap_utils.utils

import android.graphics.BitmapFactory
import android.net.Uri

import com.facebook.imagepipeline.image.ImageInfo

import java.util.Locale

import kotlin.text.startsWith

val Uri.path: String
    get() {
        val path = toString()
        if (path.startsWith("file://")) {
            return path.substring("file://".length)
        }
        return path
    }

val String.fileExt: String
    get() {
        var index = -1
        if (startsWith("http")) {
            val lastIndex = lastIndexOf('/')
            val dotIndex = lastIndexOf('.')
            index = if (dotIndex > lastIndex) dotIndex else -1
        } else if (startsWith("file")) {
            index = lastIndexOf('.')
        }
        var ext = ""
        if (index > 0 && index < length - 1) {
            ext = substring(index + 1).lowercase(Locale.getDefault())
        }
        return ext
    }
val Int?.formatCount: String
    get() {
        if (this == null) {
            return "null"
        }
        var count: Int = this
        var tail = ""
        // Each pass peels off the last three digits and prepends them, zero-padded, to the tail:
        // 1000005 gives "1_000_005" and 1234567 gives "1_234_567". Negative numbers skip the loop
        // and print unchanged.
        while (count >= 1000) {
            val left = count % 1000
            count = count / 1000
            val sb = StringBuilder()
            sb.append("_")
            sb.append(
                when {
                    left == 0 -> "000"
                    left in 1..9 -> "00$left"
                    left in 10..99 -> "0$left"
                    left >= 100 -> left.toString()
                    else -> "error"
                }
            )
            sb.append(tail)
            tail = sb.toString()
        }
        return count.toString() + tail
    }

val Long?.formatLongCount: String
    get() {
        if (this == null) {
            return "null"
        }
        var count: Long = this
        var tail = ""
        // Uses the same grouping as formatCount for Long, so 5000000000 gives "5_000_000_000".
        while (count >= 1000L) {
            val left = count % 1000L
            count /= 1000L
            val sb = StringBuilder()
            sb.append("_")
            sb.append(
                when {
                    left == 0L -> "000"
                    left in 1..9 -> "00$left"
                    left in 10..99 -> "0$left"
                    left >= 100 -> left.toString()
                    else -> "error"
                }
            )
            sb.append(tail)
            tail = sb.toString()
        }
        return count.toString() + tail
    }

fun String.toFileUri(): Uri {
    return if (!startsWith("file://")) {
        Uri.parse("file://$this")
    } else {
        Uri.parse(this)
    }
}

val Uri.fileExt: String
    get() = toString().fileExt

fun BitmapFactory.Options.getDensityScale(): Float {
    if (inDensity > 0 && inTargetDensity > 0) {
        // Divides source density by target density, so 480 over 240 gives 2.0; if either value is
        // unset (0), the scale is 1.0.
        return inDensity * 1.0f / inTargetDensity
    }
    return 1.0f
}

val ImageInfo.bitmapByteSize: Int
    get() = width * height * 4
