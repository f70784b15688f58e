/*
 * Wraps a lazily created XyFolderPatch so folder patching can be called from outside. It refuses
 * to run until init has stored a base directory. applyPatch logs the outcome and turns an
 * XyBsPatchException into a failed XyFolderPatchResult that carries the exception message. A
 * FileNotFoundException still propagates to the caller.
 */
package com.lorvodex.prefetch.external

import com.lorvodex.prefetch.bspatch.XyBsPatchException
import com.lorvodex.prefetch.bspatch.XyFolderPatch
import com.lorvodex.prefetch.bspatch.XyFolderPatchResult
import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import java.io.FileNotFoundException

object XyFolderBsPatch {

    private var baseDir: String? = null
    /**
     * Built on the first getFolderPatch call, not when the object is loaded.
     */
    private val folderPatch: Lazy<XyFolderPatch> = lazy {
        XyFolderPatch()
    }

    fun init(baseDir: String) {
        this.baseDir = baseDir
    }

    @Throws(FileNotFoundException::class)
    fun applyPatch(oldFolderStr: String, newFolderStr: String, patchFileStr: String): XyFolderPatchResult {
        // Only non-null is checked; before init the caller gets a failure result instead of an
        // exception.
        if (getBaseDir() == null) {
            XyPrefetchLogger.log(XyPrefetchLogLevel.ERROR, "XyFolderBsPatch", "XyFolderBsPatch.init should be called first")
            return XyFolderPatchResult(false, "XyFolderBsPatch.init should be called first")
        }
        try {
            val applyPatchResult = getFolderPatch().applyPatch(oldFolderStr, newFolderStr, patchFileStr)
            XyPrefetchLogger.log(XyPrefetchLogLevel.INFO, "XyFolderBsPatch", "[bs folder patch success!!] new folder: $newFolderStr")
            return applyPatchResult
        } catch (e: XyBsPatchException) {
            XyPrefetchLogger.log(XyPrefetchLogLevel.ERROR, "XyFolderBsPatch", "exception when bs folder patch!", e)
            return XyFolderPatchResult(false, e.message)
        }
    }

    fun getBaseDir(): String? {
        return baseDir
    }

    fun getFolderPatch(): XyFolderPatch {
        return folderPatch.value
    }
}
