/*
 * Registers a typeface with React Native's ReactFontManager under a given font family, taken
 * either from a local file or from a network URL. Network fonts go through
 * downloadAndRegisterFont, which stores the bytes in a fontDev folder under the external cache
 * directory and reuses that file on later calls. The outcome is reported through the callback as
 * true or false.
 */
package com.lorvodex.rn.bridge.utils

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import com.facebook.common.util.UriUtil
import com.facebook.react.modules.network.OkHttpClientProvider
import com.facebook.react.views.text.ReactFontManager
import com.lorvodex.utils.core.MD5Util
import java.io.File
import java.io.FileOutputStream
import okhttp3.Request

object FontUtils {
    /**
     * Gives null when there is no external cache directory. If a plain file sits at the fontDev
     * path, it is deleted and a directory is made in its place.
     */
    fun getFontDirectory(context: Context): String? {
        val extCacheDir = context.externalCacheDir
        val fontsPath = extCacheDir?.absolutePath ?: return null
        val dirFile = File(fontsPath + File.separator + "fontDev")
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        } else if (!dirFile.isDirectory) {
            dirFile.delete()
            dirFile.mkdirs()
        }
        return dirFile.absolutePath
    }

    private fun downloadAndRegisterFont(
        url: String,
        context: Context,
        fontFamily: String,
        callback: (Boolean) -> Unit
    ) {
        val client = OkHttpClientProvider.getOkHttpClient()
        val md5 = MD5Util.getStringMd5(url)
        val fontDirPath = getFontDirectory(context)
        if (fontDirPath == null) {
            callback(false)
            return
        }
        // Downloaded fonts are cached under the MD5 of their URL
        val tempFilePath = fontDirPath + File.separator + md5 + ".tmp"
        // Locking on the object makes the existence check and the download one step, so two calls
        // for the same URL cannot both write the file; it also means fonts are downloaded one at a
        // time.
        synchronized(this) {
            if (File(tempFilePath).exists()) {
                val typeface = Typeface.createFromFile(tempFilePath)
                // typeface.style registers the font under the style that the file itself declares.
                ReactFontManager.getInstance().setTypeface(fontFamily, typeface.style, typeface)
                callback(true)
            } else {
                // execute is a blocking OkHttp call, so this path must not run on the main thread.
                val response = client.newCall(Request.Builder().url(url).build()).execute()
                val responseBody = response.body()
                if (response.isSuccessful && responseBody != null) {
                    val os = FileOutputStream(tempFilePath)
                    // On a write failure the partial file is removed before rethrowing, so a later
                    // call does not pick up a truncated file as a cached font.
                    try {
                        os.use { it.write(responseBody.bytes()) }
                    } catch (e: Exception) {
                        File(tempFilePath).delete()
                        throw e
                    }
                    val typeface = Typeface.createFromFile(tempFilePath)
                    ReactFontManager.getInstance().setTypeface(fontFamily, typeface.style, typeface)
                    callback(true)
                } else {
                    response.close()
                    callback(false)
                }
            }
        }
    }

    fun registerFont(uri: Uri, fontFamily: String, context: Context, callback: (Boolean) -> Unit) {
        // Any non-network URI is treated as a local file and loaded from uri.path.
        if (UriUtil.isNetworkUri(uri)) {
            val url = uri.toString()
            downloadAndRegisterFont(url, context, fontFamily, callback)
        } else {
            val typeface = Typeface.createFromFile(uri.path)
            ReactFontManager.getInstance().setTypeface(fontFamily, typeface.style, typeface)
            callback(true)
        }
    }
}
