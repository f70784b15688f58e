/*
 * Groups unrelated stateless helpers: trimming a leading dot, UTF-8 and Gson byte conversion,
 * naming the theme mode from Settings, writing a bitmap to a file, and hiding highlight tags in
 * spannable text. After a successful write, saveBitmap recycles the bitmap it was given, so
 * callers must not reuse that bitmap.
 */
package com.qualenex.diandian.utils

import android.graphics.Bitmap
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.text.style.RelativeSizeSpan
import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.qualenex.diandian.model.ThemeMode
import com.qualenex.diandian.preference.Settings
import com.lorvodex.utils.core.FileUtils
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.JvmStatic

object Utils {
    @JvmStatic
    fun stripLeadingDot(str: String): String {
        if (str.isEmpty()) {
            return str
        }

        // Only one leading dot is removed, either ASCII or the full-width ideographic one; "..a"
        // becomes ".a".
        if (str.startsWith(".") || str.startsWith("。")) {
            return str.drop(1)
        }
        return str
    }

    fun bytesToString(byteArray: ByteArray): String? {
        try {
            return String(byteArray, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getThemeName(): String {
        val themeMode = Settings.getThemeMode()
        return when(themeMode) {
            ThemeMode.LIGHT -> "light"
            ThemeMode.DARK -> "dark"
            ThemeMode.SYSTEM -> "system"
        }
    }

    fun toJsonBytes(obj: Any): ByteArray {
        return Gson().toJson(obj).toByteArray(Charsets.UTF_8)
    }

    @WorkerThread
    fun saveBitmap(
        bitmap: Bitmap,
        quality: Int,
        file: File,
        format: Bitmap.CompressFormat
    ): String? {
        // A recycled bitmap cannot be compressed, so this returns null before the file is created.
        if (bitmap.isRecycled) return null
        FileUtils.createOrExistsFile(file)
        try {
            FileOutputStream(file).use { fileOutputStream ->
                bitmap.compress(format, quality, fileOutputStream)
                fileOutputStream.flush()
            }
        } catch (ignored: Exception) {
            // On failure the bitmap is not recycled and null is returned; the file may stay on
            // disk, partly written.
            return null
        }
        bitmap.recycle()
        return file.absolutePath
    }

    /**
     * Marks text between <mark> and </mark> (the answers' highlight tags) with a background colour.
     * The text cannot shrink in place, so the tags are hidden with a zero-size span.
     */
    fun processMarkdownHighlight(spannable: Spannable) {
        val text = spannable.toString()
        var start = text.indexOf("<mark>")
        while (start != -1) {
            // 6 and 7 are the lengths of the opening and closing tags; for example,
            // "a<mark>b</mark>" gives start 1 and end 8, so only index 7 is highlighted.
            val end = text.indexOf("</mark>", start + 6)
            // An unclosed tag stops the loop, so it and any later tags stay visible.
            if (end == -1) break
            spannable.setSpan(RelativeSizeSpan(0f), start, start + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(BackgroundColorSpan(0x4DFFD54F), start + 6, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(RelativeSizeSpan(0f), end, end + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf("<mark>", end + 7)
        }
    }
}
