/*
 * Returns a named subdirectory of the app's external files directory, creating it and any missing
 * parents first.
 */
package com.lorvodex.xywebview.webview.core

import android.app.Application

import com.lorvodex.robust.PatchProxy

import java.io.File

object WebViewCoreUtil {

    fun getExternalFileDir(app: Application, dirName: String): File {
        val patchProxyResult = PatchProxy.proxy2Para(app, dirName, this, WebViewCoreUtil::class.java, 35225)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as File
        }
        // If getExternalFilesDir returns null, the parent is null and the File resolves to dirName
        // alone.
        val externalFileDir = File(app.getExternalFilesDir(null)?.absolutePath, dirName)
        if (!externalFileDir.exists()) {
            externalFileDir.mkdirs()
        }
        return externalFileDir
    }
}
