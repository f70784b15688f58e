package com.qualenex.diandian.upgrade

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * Where the upgrade package is kept, and the checks on it: MD5 and free space.
 */
object GrayUpgradeFileUtils {

    private const val APK_DIR = "gray_upgrade"
    private const val APK_FILE = "upgrade.apk"

    fun getOrCreateApkDir(context: Context): File {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, APK_DIR)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun getCompleteApkFile(context: Context): File = File(getOrCreateApkDir(context), APK_FILE)

    fun clearApkDir(context: Context) {
        getOrCreateApkDir(context).listFiles()?.forEach { it.deleteRecursively() }
    }

    /** Free space where the package is written must hold it; an unknown size (0) passes. */
    fun hasEnoughSpace(context: Context, apkSize: Long): Boolean {
        if (apkSize <= 0L) return true
        return getOrCreateApkDir(context).usableSpace > apkSize
    }

    /** True when the file's MD5 equals [expectedMd5] (any case); a blank expectation never matches. */
    fun verifyMd5(file: File, expectedMd5: String): Boolean {
        if (expectedMd5.isBlank() || !file.isFile) return false
        return calculateMd5(file).equals(expectedMd5.trim(), ignoreCase = true)
    }

    /** The package URL as it is downloaded: trimmed, with https for a missing or plain-http scheme. */
    fun normalizeCosUrl(url: String): String {
        val trimmed = url.trim()
        return when {
            trimmed.startsWith("//") -> "https:$trimmed"
            trimmed.startsWith("http://") -> "https://" + trimmed.removePrefix("http://")
            else -> trimmed
        }
    }

    fun calculateMd5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        FileInputStream(file).use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
