package com.lorvodex.petal.core.common

import com.lorvodex.petal.pluginmanager.installer.FileUtilsForExternalApi
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * File helpers of the plugin framework: copy, move, delete, md5 and read of plugin files.
 */
object FileUtil {

    /** A file that exists, is a regular file and is not empty. */
    @JvmStatic
    fun isValidFile(file: File?): Boolean {
        return file != null && file.exists() && file.isFile && file.length() > 0
    }

    @JvmStatic
    fun closeQuietly(closeable: Any?) {
        FileUtilsForExternalApi.closeQuietly(closeable)
    }

    /** Lower-case hex md5 of the file, or null when it is missing or unreadable. */
    @JvmStatic
    fun md5(file: File?): String? = FileUtilsForExternalApi.getFileMd5(file)

    @JvmStatic
    fun getFileMd5(file: File?): String? = md5(file)

    @JvmStatic
    fun calculateMd5(file: File?): String? = md5(file)

    @JvmStatic
    @Throws(IOException::class)
    fun copyStream(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(16 * 1024)
        while (true) {
            val read = input.read(buffer)
            if (read == -1) break
            output.write(buffer, 0, read)
        }
        output.flush()
    }

    /** Copies [source] over [dest], creating the parent folders of [dest]. */
    @JvmStatic
    @Throws(IOException::class)
    fun copyFile(source: File, dest: File) {
        dest.parentFile?.mkdirs()
        val input = FileInputStream(source)
        val output = try {
            FileOutputStream(dest, false)
        } catch (e: Exception) {
            closeQuietly(input)
            throw e
        }
        try {
            copyStream(input, output)
        } finally {
            closeQuietly(input)
            closeQuietly(output)
        }
    }

    /** Moves [source] to [dest]: a rename where possible, else a copy followed by deleting [source]. */
    @JvmStatic
    @Throws(IOException::class)
    fun moveFile(source: File, dest: File) {
        if (dest.exists()) {
            dest.delete()
        }
        dest.parentFile?.mkdirs()
        if (!source.renameTo(dest)) {
            copyFile(source, dest)
            source.delete()
        }
    }

    /** Copies [source] to [backup], replacing an earlier backup. */
    @JvmStatic
    @Throws(IOException::class)
    fun backupFile(source: File, backup: File) {
        copyFile(source, backup)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun createEmptyFile(file: File) {
        file.parentFile?.mkdirs()
        if (!file.exists() && !file.createNewFile()) {
            throw IOException("cannot create " + file.absolutePath)
        }
    }

    /**
     * Deletes a file, or a folder with everything in it; with [keepRoot] a folder's contents go and
     * the folder stays.
     */
    @JvmStatic
    @JvmOverloads
    fun deleteFile(file: File?, keepRoot: Boolean = false): Boolean {
        if (file == null || !file.exists()) return true
        if (file.isDirectory) {
            var deleted = true
            file.listFiles()?.forEach { deleted = deleteFile(it) && deleted }
            return if (keepRoot) deleted else file.delete() && deleted
        }
        return file.delete()
    }

    /** The file's text, or null when it cannot be read. */
    @JvmStatic
    fun readFileText(file: File?): String? {
        if (file == null || !file.exists()) return null
        return try {
            file.readText()
        } catch (e: IOException) {
            null
        }
    }
}
