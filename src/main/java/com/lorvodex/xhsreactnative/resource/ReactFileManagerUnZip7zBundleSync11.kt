/*
 * Handles the outcome of a 7z extraction of a React Native bundle. On success it writes timing and
 * version 1 to the optional install tracker and, in debug mode, stores a short MD5 of debugFile.
 * It then picks the extracted output folder and moves its files into targetDir. Next it removes
 * the old bundle entry, renames targetDir to finalDir and records bundleVersion. Finally it
 * deletes unzipDir and reports the unzip time measured from unzipStart. On error it only sets the
 * tracker's bundle version to 0. Start, file-count and progress events are ignored.
 */
package com.lorvodex.xhsreactnative.resource

import com.lorvodex.rn.tracker.HybridRnInternalBundleInstall
import com.lorvodex.rn.tracker.ReactModuleTrack
import com.lorvodex.robust.PatchProxy
import com.lorvodex.un7zlib.IExtractCallback
import com.lorvodex.utils.core.MD5Util
import com.lorvodex.xhsreactnative.util.XhsRnModelSp
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream

class ReactFileManagerUnZip7zBundleSync11(
    val install: HybridRnInternalBundleInstall?,
    val installStart: Long,
    val isDebug: Boolean,
    val debugFile: File,
    val bundleName: String,
    val unzipDir: File,
    val useDynamic: Boolean,
    val targetDir: String,
    val finalDir: String,
    val bundleVersion: String,
    val unzipStart: Long
) : IExtractCallback {
    override fun onSucceed() {
        if (PatchProxy.proxyVoid0Para(
                this,
                ReactFileManagerUnZip7zBundleSync11::class.java,
                68132
            )
        ) {
            return
        }
        val timeCost: Long = (System.currentTimeMillis() - installStart)
        install?.let {
            it.setRnVersion(timeCost.toString())
            it.setBundleVersion("1")
        }
        if (isDebug) {
            val inputStream = debugFile.inputStream()
            val debugInfo = inputStream.buffered().use { it.readBytes() }
            val md5 = MD5Util.getBytesMd5(debugInfo)
            // Only the first 10 characters of the MD5 text are kept, under the key made of
            // bundleName followed by Debug.
            XhsRnModelSp.putString(bundleName + "Debug", md5.substring(0, 10))
        }
        val outputAndroid = unzipDir.absolutePath + "/" + "output_android"
        val outputAndroidHbc = unzipDir.absolutePath + "/" + "output_android_hbc"
        // output_android is used when it exists; otherwise output_android_hbc is chosen without
        // checking that it exists.
        val outputDir =
            if (File(outputAndroid).exists()) outputAndroid else outputAndroidHbc
        //判断是否用热更新中的bundle
        val dir =
            if (useDynamic) unzipDir.absolutePath + "/" + "output_android_dynamic_hbc" else outputDir
        //复制文件到目录
        ReactFileManager.moveBundleFiles(dir, targetDir)
        // The bundle entry is removed after the files are moved and before the rename to finalDir.
        ReactFileManager.removeBundleEntry(bundleName)
        val targetDirFile = File(targetDir)
        // The rename runs only when targetDir exists as a directory, and the Boolean result of
        // renameTo is not checked.
        if (targetDirFile.exists() && targetDirFile.isDirectory) {
            targetDirFile.renameTo(File(finalDir))
        }
        ReactFileManager.updateBundleVersion(bundleVersion)
        // unzipDir is deleted only after its chosen output folder has been moved into targetDir.
        unzipDir.deleteRecursively()
        ReactModuleTrack.reportUnzip(
            bundleName,
            System.currentTimeMillis() - unzipStart
        )
    }

    override fun onError(code: Int, message: String?) {
        if (PatchProxy.proxyVoid2Para(code, message, this, ReactFileManagerUnZip7zBundleSync11::class.java, 68128)) {
            return
        }
        install?.let {
            // 0 marks the failed extraction, in contrast to the 1 set in onSucceed.
            it.setBundleVersion("0")
        }
    }

    override fun onStart() {
    }

    override fun onGetFileNum(fileNum: Int) {
    }

    override fun onProgress(name: String?, path: String?, size: Long) {
    }
}
