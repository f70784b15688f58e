/*
 * Reads basic facts about media: metadata values, video duration, MIME type, and whether a path is
 * an http(s) URL. getMetadata uses isRemoteUrl to open a MediaMetadataRetriever either on a remote
 * URL or on a local Uri through a Context. It extracts one key as a string and passes it to
 * parseValue, which turns it into a long, an int or a raw string depending on the requested class.
 * getVideoDuration is built on those two. Each public method first asks PatchProxy and, when the
 * call is reported as supported, returns its result instead.
 */
package com.lorvodex.rn.bridge.utils

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.webkit.MimeTypeMap
import com.lorvodex.android.xhscomm.XhsComm
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import java.io.File

object XhsHybridSyncMediaUtil {
    /**
     * Resolved on first access only; after that the same Context is returned without asking this
     * proxy again.
     */
    private val contextLazy: Lazy<Context> = lazy {
        val proxy = PatchProxy.proxy0Para(this, XhsHybridSyncMediaUtil::class.java, 66408)
        if (proxy.isSupported) proxy.result as Context else XhsComm.getContext()
    }
    /**
     * Each read asks PatchProxy first; only reads it does not handle fall through to the cached
     * contextLazy value.
     */
    val applicationContext: Context
        get() {
            val proxy = PatchProxy.proxy0Para(this, XhsHybridSyncMediaUtil::class.java, 66418)
            if (proxy.isSupported) {
                return proxy.result as Context
            }
            return contextLazy.value
        }

    /**
     * 获取媒体的metadata.
     */
    @SuppressLint("CodeCommentMethod")
    fun <T> getMetadata(context: Context, mediaUri: Uri?, key: Int, type: Class<T>): T? {
        val proxy = PatchProxy.proxy4Para(
            context,
            mediaUri,
            key,
            type,
            this,
            XhsHybridSyncMediaUtil::class.java,
            66420
        )
        if (proxy.isSupported) {
            return proxy.result as T?
        }
        // A null Uri skips the retriever and returns the same default as a missing value: 0 for
        // long or int, null otherwise.
        if (mediaUri == null) {
            return parseValue(null, type)
        }
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            if (isRemoteUrl(mediaUri.toString())) {
                mediaMetadataRetriever.setDataSource(mediaUri.toString(), HashMap())
            } else {
                mediaMetadataRetriever.setDataSource(context, mediaUri)
            }
        } catch (e: IllegalArgumentException) {
            XHSLog.errorAppLogWithThrowable("XhsHybridSyncMediaUtil", "", e)
            mediaMetadataRetriever.release()
            return parseValue(null, type)
        } catch (e2: RuntimeException) {
            XHSLog.errorAppLogWithThrowable("XhsHybridSyncMediaUtil", "", e2)
            mediaMetadataRetriever.release()
            return parseValue(null, type)
        }
        // extractMetadata gives null when the key is absent, which parseValue turns into 0 for
        // numeric types.
        val extractMetadata: String? = mediaMetadataRetriever.extractMetadata(key)
        val parseValue = parseValue<T>(extractMetadata, type)
        mediaMetadataRetriever.release()
        return parseValue
    }

    /**
     * 获取MimeType.
     */
    @SuppressLint("CodeCommentMethod")
    fun getMimeType(context: Context, file: File): String {
        val proxy = PatchProxy.proxy2Para(
            context,
            file,
            this,
            XhsHybridSyncMediaUtil::class.java,
            66419
        )
        if (proxy.isSupported) {
            return proxy.result as String
        }
        // The extension comes from the absolute path, e.g. "/a/clip.mp4" gives "mp4"; an unknown
        // or missing extension gives "" rather than null.
        val mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
            MimeTypeMap.getFileExtensionFromUrl(file.absolutePath)
        )
        return if (mimeTypeFromExtension != null) mimeTypeFromExtension else ""
    }

    /**
     * 获取视频时长.
     */
    @SuppressLint("CodeCommentMethod")
    fun getVideoDuration(context: Context, video: Uri): Long {
        val proxy = PatchProxy.proxy2Para(
            context,
            video,
            this,
            XhsHybridSyncMediaUtil::class.java,
            66423
        )
        if (proxy.isSupported) {
            return proxy.result as Long
        }
        // Key 9 is requested as a primitive long; a missing value gives 0, and a non-numeric one
        // gives null from parseValue, which also ends as 0L.
        val metadata = getMetadata(context, video, 9, java.lang.Long.TYPE)
        return metadata?.toLong() ?: 0L
    }

    /**
     * 解析Metadata.
     */
    @SuppressLint("CodeCommentMethod")
    fun <T> parseValue(metadata: String?, type: Class<T>): T? {
        val proxy = PatchProxy.proxy2Para(
            metadata,
            type,
            this,
            XhsHybridSyncMediaUtil::class.java,
            66421
        )
        if (proxy.isSupported) {
            return proxy.result as T?
        }
        try {
            // isAssignableFrom against the primitive class matches only long.class itself; passing
            // the boxed java.lang.Long class falls through to the raw-string return.
            if (type.isAssignableFrom(java.lang.Long.TYPE)) {
                return java.lang.Long.valueOf(
                    if (metadata != null && metadata.isNotEmpty()) {
                        metadata.toLong()
                    } else {
                        0L
                    }
                ) as T
            }
            // Same rule for primitive int: "30" gives 30, null or "" gives 0.
            if (type.isAssignableFrom(Integer.TYPE)) {
                return Integer.valueOf(
                    if (metadata != null && metadata.isNotEmpty()) {
                        metadata.toInt()
                    } else {
                        0
                    }
                ) as T
            }
        } catch (e: NumberFormatException) {
            // A malformed number returns null rather than 0, so numeric callers see null only for
            // unparsable strings.
            XHSLog.errorAppLogWithThrowable("XhsHybridSyncMediaUtil", "", e)
            return null
        }
        // For any other class the string, possibly null, is returned through an unchecked cast, so
        // a type mismatch only fails where the caller uses the value.
        return metadata as T
    }

    /**
     * 是否是网络地址.
     */
    @SuppressLint("CodeCommentMethod")
    fun isRemoteUrl(path: String): Boolean {
        val proxy = PatchProxy.proxy1Para(
            path, this, XhsHybridSyncMediaUtil::class.java, 66422
        )
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else path.startsWith("http://") || path.startsWith("https://")
    }
}
