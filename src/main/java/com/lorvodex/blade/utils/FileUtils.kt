package com.lorvodex.blade.utils

import com.lorvodex.blade.logging.InternalLogging

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object FileUtils {

    /**
     * Calculate MD5 hash of a file
     * @param file The file to calculate MD5 for
     * @return MD5 hash as a hexadecimal string, or null if error occurs
     */
    fun calculateFileMd5(file: File): String? {
        // A missing path or a directory returns null without logging. The FileNotFoundException
        // catch still covers files that cannot be opened after this check.
        if (!file.exists() || !file.isFile) {
            return null
        }

        var inputStream: FileInputStream? = null
        return try {
            val digest = MessageDigest.getInstance("MD5")
            inputStream = FileInputStream(file)
            // The file is read in 8 KB chunks so large files are never held in memory whole.
            val buffer = ByteArray(8192)
            var bytesRead: Int

            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                digest.update(buffer, 0, bytesRead)
            }

            val md5Bytes = digest.digest()
            // Each byte becomes two lowercase hex digits, with negatives wrapped: -1 gives "ff"
            // and 10 gives "0a". The result is always 32 characters.
            md5Bytes.joinToString("") { "%02x".format(it) }
        } catch (e: FileNotFoundException) {
            InternalLogging.error("FileUtils", "File not found: ${file.absolutePath}", e)
            null
        } catch (e: NoSuchAlgorithmException) {
            InternalLogging.error("FileUtils", "MD5 algorithm not available", e)
            null
        } catch (e: IOException) {
            InternalLogging.error("FileUtils", "IO error while calculating MD5: ${file.absolutePath}", e)
            null
        } finally {
            // A failed close is ignored so it cannot replace the computed hash or the null result.
            try {
                inputStream?.close()
            } catch (e: IOException) {
                // Ignore close exceptions
            }
        }
    }

    /**
     * Calculate MD5 hash of a string
     * @param input The string to calculate MD5 for
     * @return MD5 hash as a hexadecimal string
     */
    fun md5(input: String): String {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            val md5Bytes = digest.digest(input.toByteArray())
            md5Bytes.joinToString("") { "%02x".format(it) }
        } catch (e: NoSuchAlgorithmException) {
            // This rethrows as unchecked, unlike calculateFileMd5, which returns null.
            throw RuntimeException("MD5 algorithm not available", e)
        }
    }

    /**
     * Verify if a file's MD5 matches the expected value
     * @param file The file to verify
     * @param expectedMd5 The expected MD5 hash (hex string)
     * @return true if the file's MD5 matches, false otherwise
     */
    fun verifyFileMd5(file: File, expectedMd5: String): Boolean {
        val actualMd5 = calculateFileMd5(file) ?: return false
        // Case is ignored because calculated hashes are lowercase but the expected value may be
        // uppercase.
        return actualMd5.equals(expectedMd5, ignoreCase = true)
    }
}
