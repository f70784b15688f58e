/*
 * Wraps a file given by path, bytes or uri and answers exists, lastModified and length through an
 * IFile chosen on first use. Below API 30, and not on the API 29 preview of R, a path-based
 * implementation is used. Otherwise one built from the application context, that path-based file
 * and the uri is used.
 */
package com.lorvodex.uploader.api

import android.net.Uri
import android.os.Build
import android.util.Log
import com.lorvodex.platform.ContextGetter
import kotlin.jvm.Transient

open class UploadableFile {

    /**
     * Marked transient so the JVM leaves the cached implementation out of serialization.
     */
    @Transient
    private var fileApi: IFile? = null
    var path: String? = null

    var bytes: ByteArray? = null

    var uri: Uri = Uri.EMPTY

    private fun getFileImpl(): IFile {
        // The first result is cached, so changing path or uri after a call has no effect on it. A
        // null path returns a FakeFile without caching it, so setting a path later still works.
        if (this.fileApi == null) {
            val path = this.path
            if (path == null) {
                return FakeFile()
            }
            val fileApi: IFile
            if (Build.VERSION.SDK_INT < 30 && !isPreviewR()) {
                fileApi = LowVersionOSExternalFile(path)
            } else {
                fileApi = HighVersionOSExternalFile(
                        ContextGetter.applicationContext(),
                        LowVersionOSExternalFile(path),
                        uri)
            }

            this.fileApi = fileApi
            Log.d("FileCompat", "impl = $fileApi")
        }

        return fileApi!!
    }

    private fun isPreviewR(): Boolean {
        // PREVIEW_SDK_INT is zero on release builds, so this matches only pre-release builds that
        // report SDK 29.
        return Build.VERSION.SDK_INT == 29 && Build.VERSION.PREVIEW_SDK_INT > 0

    }

    fun exists(): Boolean {
        return getFileImpl().exists()
    }

    fun lastModified(): Long {
        return getFileImpl().lastModified()
    }

    fun length(): Long {
        return getFileImpl().length()
    }
}
