/*
 * Stateless helpers that take the file name and extension from a URL and test the string for an
 * http prefix.
 */
package com.lorvodex.download.download.utils

import android.net.Uri
import android.text.TextUtils
import android.webkit.MimeTypeMap

object DownloaderTools {
    /**
     * 切割 出来当前url的文件名字
     */
    fun getLastPathSegment(url: String): String {
        Uri.parse(url)?.let { uri ->
            val lastPath = uri.path
            if (TextUtils.isEmpty(lastPath)) {
                return ""
            }
            // Keeps the last non-empty segment, so "/a/b.zip/" still yields "b.zip"; a path of
            // only slashes yields "".
            return lastPath!!.split("/".toRegex()).lastOrNull { it.isNotEmpty() } ?: ""
        }
        return ""
    }

    /**
     * 获取文件后缀
     */
    fun getFileExtension(url: String): String {
        return MimeTypeMap.getFileExtensionFromUrl(url)
    }


    fun isHttpUrl(url: String): Boolean {
        // A plain, case-sensitive prefix test on the raw string; "https" already begins with
        // "http".
        return url.startsWith("http") || url.startsWith("https")
    }
}
