/*
 * Adapts a plain java.io.File built from a path to IFile, where an empty path leaves no file and
 * each query falls back to false, null, -1 or 0.
 */
package com.lorvodex.uploader.api

import com.lorvodex.utils.ext.deleteIfIsFile
import java.io.File
import java.io.FileInputStream

class LowVersionOSExternalFile(path: String) : IFile {

    private val file: File? = if (path.isEmpty()) null else File(path)

    override fun isFile(): Boolean {
        // Any error is printed and read as "not a file".
        return runCatching { file?.isFile ?: false }
            .onFailure { it.printStackTrace() }
            .getOrDefault(false)
    }

    override fun openInputStream(): FileInputStream? {
        return runCatching {
            // A missing or unreadable file throws here, which is printed and turned into null.
            file?.let { FileInputStream(it) }
        }.onFailure { it.printStackTrace() }.getOrNull()
    }

    override fun exists(): Boolean = file?.safeExists() ?: false

    /**
     * Since length() gives -1 without a file, only a file of one byte or more is valid.
     */
    override fun isValidLength(): Boolean = length() > 0L

    override fun length(): Long = file?.length() ?: -1L

    override fun lastModified(): Long {
        return runCatching {
            file?.lastModified() ?: 0L
        }.getOrDefault(0L)
    }

    override fun delete() {
        file?.deleteIfIsFile()
    }

    override fun toString(): String {
        return "LowVersionOSExternalFile(file=$file)"
    }
}
