/*
 * Cache helpers that work on a map of response headers, looking up each header by its
 * HttpHeaderFlag key first and then a lowercase name. computeExpireTime gives an absolute
 * millisecond time that isExpired later compares with the clock, and URLs become cache keys
 * through an MD5 hex digest.
 */
package com.lorvodex.prefetch.cachemanager

import android.text.TextUtils
import com.lorvodex.prefetch.external.XyPrefetchRuntime
import com.lorvodex.prefetch.jsoup.HttpHeaderFlag
import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Date
import java.util.regex.Pattern

object XyResCacheUtil {

    /**
     * Keeps only the part before the first semicolon, so "text/css; charset=utf-8" becomes
     * "text/css"; nothing is trimmed.
     */
    fun stripContentTypeParams(contentType: String): String {
        var contentType = contentType
        if (contentType.contains(";") ) {
            contentType = contentType.substring(0, contentType.indexOf(";"))
        }

        return contentType
    }

    fun getETag(resHeader: HashMap<String, String>): String? {
        var eTag = resHeader.get(HttpHeaderFlag.ETag.value())
        if (TextUtils.isEmpty(eTag)) {
            eTag = resHeader.get("etag")
        }
        return eTag
    }

    /**
     * Cache-Control max-age wins, then Expires, else cachedTime itself, which isExpired reports as
     * expired once the clock passes it; cachedTime 1000 with "max-age=60" gives 61000.
     */
    fun computeExpireTime(cachedTime: Long, resHeader: HashMap<String, String>): Long {
        var cacheControl = resHeader.get(HttpHeaderFlag.CacheControl.value())
        if (TextUtils.isEmpty(cacheControl)) {
            cacheControl = resHeader.get("cache-control")
        }
        if (!TextUtils.isEmpty(cacheControl)) {
            val matcher = Pattern.compile("max-age=(\\d+)").matcher(cacheControl ?: "")
            if (matcher.find()) {
                try {
                    val maxAge = matcher.group(1)?.toLong()
                    if (maxAge != null) {
                        return cachedTime + maxAge * 1000
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Expires is absolute, so cachedTime is not added; a value parseDate rejects falls through
        // to cachedTime.
        var eTag = resHeader.get(HttpHeaderFlag.Expires.value())
        if (TextUtils.isEmpty(eTag)) {
            eTag = resHeader.get("expires")
        }
        if (!TextUtils.isEmpty(eTag)) {
            val date = TimeUtils.parseDate(eTag!!)
            if (date != null) {
                return date.time
            }
        }
        return cachedTime
    }

    /**
     * A URL that is a key in XyPrefetchRuntime.extraHeaders returns its mapped value unchanged;
     * any other gets the MD5 hex of its UTF-8 bytes, or "" if hashing fails.
     */
    fun getUrlHash(resUrl: String): String {
        val noHashFiles = XyPrefetchRuntime.extraHeaders
        if (noHashFiles.containsKey(resUrl)) {
            return noHashFiles[resUrl] as String
        } else {
            return computeMd5(ByteArrayInputStream(resUrl.toByteArray(Charset.forName("UTF-8"))))
                ?: ""
        }
    }

    /**
     * Reads the stream to its end in 100 KB chunks and returns a 32-char lowercase hex digest,
     * closing the stream on success; null input or any failure gives null.
     */
    fun computeMd5(inputStream: InputStream?): String? {
        try {
            if (inputStream != null) {
                val mds = BufferedInputStream(inputStream)
                val md5 = MessageDigest.getInstance("MD5")
                val stringBuilder = StringBuilder(32)
                val buff = ByteArray(1024 * 100)
                var len = mds.read(buff)
                while (len != -1) {
                    md5.update(buff, 0, len)
                    len = mds.read(buff)
                }
                val result = md5.digest()
                for (i in result.indices) {
                    // Adding 0x100 forces three hex digits, so dropping the first leaves a
                    // zero-padded pair: byte 0x0a gives 0x10a, "10a", then "0a".
                    val s = (result[i].toInt() and 0xff) + 0x100
                    val hexString = s.toString(16)
                    stringBuilder.append(hexString.substring(1))
                }
                mds.close()
                inputStream.close()
                return stringBuilder.toString()
            }
        } catch (e: Exception) {
            XyPrefetchLogger.log(XyPrefetchLogLevel.ERROR, "XyResCacheUtil", "MD5 error!", e)
        }
        return null
    }

    /**
     * The lowercase fallback is tried only when the first lookup is null; a missing or empty value
     * then defaults to text/html.
     */
    fun getContentType(resHeader: HashMap<String, String>): String {
        var contenttype = resHeader.get(HttpHeaderFlag.ContentType.value())
        if (contenttype == null) {
            contenttype = resHeader.get("content-type")
        }
        contenttype = if (contenttype.isNullOrEmpty()) "text/html" else stripContentTypeParams(contenttype ?: "")
        return contenttype
    }

    fun isExpired(expireTime: Long): Boolean {
        return Date().after(Date(expireTime))
    }
}
