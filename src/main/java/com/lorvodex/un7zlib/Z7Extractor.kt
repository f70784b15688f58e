package com.lorvodex.un7zlib

import org.apache.commons.compress.archivers.sevenz.SevenZFile
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Unpacks 7z archives (Commons Compress) into a folder, on the calling thread.
 */
object Z7Extractor {

    /** Reports the outcome through [callback]; a failure comes as onError(-1, its message). */
    @JvmStatic
    fun extractFile(filePath: String, outPath: String, callback: IExtractCallback) {
        callback.onStart()
        try {
            unpack(filePath, outPath, callback)
        } catch (e: Exception) {
            callback.onError(-1, e.message)
            return
        }
        callback.onSucceed()
    }

    /** Throws on failure; runs [onSucceed] once everything is written. */
    @JvmStatic
    fun extract(filePath: String, outPath: String, onSucceed: () -> Unit) {
        unpack(filePath, outPath, null)
        onSucceed()
    }

    private fun unpack(filePath: String, outPath: String, callback: IExtractCallback?) {
        val outDir = File(outPath).canonicalFile
        SevenZFile(File(filePath)).use { archive ->
            callback?.onGetFileNum(archive.entries.count())
            val buffer = ByteArray(8192)
            var entry = archive.nextEntry
            while (entry != null) {
                val target = File(outDir, entry.name).canonicalFile
                if (!target.path.startsWith(outDir.path + File.separator)) {
                    throw IOException("entry outside the target folder: " + entry.name)
                }
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    FileOutputStream(target).use { out ->
                        var n = archive.read(buffer)
                        while (n > 0) {
                            out.write(buffer, 0, n)
                            n = archive.read(buffer)
                        }
                    }
                    callback?.onProgress(entry.name, target.path, entry.size)
                }
                entry = archive.nextEntry
            }
        }
    }
}
