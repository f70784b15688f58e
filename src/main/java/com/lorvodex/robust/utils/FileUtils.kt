package com.lorvodex.robust.utils

import com.lorvodex.robust.PatchContext
import com.lorvodex.robust.bean.Patch
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.zip.ZipFile

/**
 * File helpers of the hot-patch download and install steps.
 */
object FileUtils {

    /**
     * Lower-case hex MD5 of the file's bytes, or null when the file can't be read.
     */
    @JvmStatic
    fun getFileMD5(file: File): String? {
        if (!file.isFile) return null
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { input ->
                val buffer = ByteArray(8192)
                var read = input.read(buffer)
                while (read != -1) {
                    digest.update(buffer, 0, read)
                    read = input.read(buffer)
                }
            }
            digest.digest().joinToString("") { "%02x".format(it.toInt() and 0xff) }
        } catch (e: IOException) {
            LogUtils.logE("getFileMD5 error", e)
            null
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun copyFile(srcPath: String, destPath: String) {
        val dest = File(destPath)
        dest.parentFile?.mkdirs()
        File(srcPath).copyTo(dest, true)
    }

    @JvmStatic
    fun deleteFile(path: String): Boolean {
        val file = File(path)
        return file.isFile && file.delete()
    }

    @JvmStatic
    fun deleteDir(dir: File): Boolean {
        return dir.deleteRecursively()
    }

    /**
     * Extracts every entry of the zip below destDir, keeping the entry paths; entries that would
     * leave destDir are skipped.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun unzip(zipFile: File, destDir: String) {
        val root = File(destDir)
        root.mkdirs()
        val rootPath = root.canonicalPath + File.separator
        ZipFile(zipFile).use { zip ->
            for (entry in zip.entries()) {
                val target = File(root, entry.name)
                if (!target.canonicalPath.startsWith(rootPath)) continue
                if (entry.isDirectory) {
                    target.mkdirs()
                    continue
                }
                target.parentFile?.mkdirs()
                zip.getInputStream(entry).use { input ->
                    target.outputStream().use { output -> input.copyTo(output) }
                }
            }
        }
    }

    /**
     * Extracts the so libraries of the running ABI (lib/<abi>/ in the installed patch apk) into the
     * patch's so install folder, where Patch.doHotfixSo and the so loader look for them. A patch
     * without such libraries extracts nothing.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun performExtractions(patch: Patch) {
        val patchFile = PatchUtils.getOriginPatchFile(patch)
        val abiName = PatchUtils.getAbiInt2String(PatchContext.runtimeCpuAbi)
        if (!patchFile.isFile || abiName.isEmpty()) return
        val prefix = "lib/$abiName/"
        val soDir = PatchUtils.getSoInstallDirFile(patch, PatchContext.appVersionCode)
        ZipFile(patchFile).use { zip ->
            for (entry in zip.entries()) {
                val name = entry.name
                if (entry.isDirectory || !name.startsWith(prefix) || name.substring(prefix.length).contains('/')) continue
                soDir.mkdirs()
                zip.getInputStream(entry).use { input ->
                    File(soDir, name.substring(prefix.length)).outputStream().use { output -> input.copyTo(output) }
                }
            }
        }
    }
}
