/*
 * Applies a folder-level binary patch by copying the old folder into the new one, unzipping the
 * patch archive into a temp folder under XyFolderBsPatch.getBaseDir(), reading config.json and
 * running each listed operation against the new folder. File operations check MD5 values from the
 * config, compared case-insensitively. modifyFile hands the old file, patch file and new file
 * paths to the native bsPatchFile. Every target name passes through resolveInside, which rejects
 * paths that leave their base folder. Once unzipping starts, cleanupTemp removes the temp folder
 * and the patch zip on success and on the failures applyPatch checks for.
 */
package com.lorvodex.prefetch.bspatch

import android.util.Log
import androidx.annotation.WorkerThread
import com.lorvodex.prefetch.cachemanager.XyResCacheUtil
import com.lorvodex.prefetch.external.XyFolderBsPatch
import com.lorvodex.prefetch.external.XyPrefetchRuntime
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.Enumeration
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class XyFolderPatch {

    /**
     * Runs on every construction, but the JVM loads a library only once per class loader, so later
     * instances reuse it; bsPatchFile cannot be called before this load.
     */
    init {
        System.loadLibrary("xybspatch")
    }

    /**
     * Native patch step; modifyFile treats any negative return as failure and any other value as
     * success.
     */
    private external fun bsPatchFile(
        oldFilePath: String,
        newFilePath: String,
        patchFilePath: String
    ): Int


    /**
     * 调用bspatch 对单个文件进行补丁
     *
     * @param oldFolder  需要进行bspatch的旧文件夹
     * @param newFolder  生成的新文件夹
     * @param patchUnzipFolder  补丁包解压后的文件夹
     * @param targetFileName  需要进行bspatch的文件名字
     * @param oldMd5 需要进行bspatch的文件的md5
     * @param newMd5  生成的新文件的期望md5
     */
    @Throws(XyBsPatchException::class, FileNotFoundException::class)
    fun modifyFile(
        oldFolder: File,
        newFolder: File,
        patchUnzipFolder: File,
        targetFileName: String,
        oldMd5: String,
        newMd5: String
    ) {
        //首先检查下待patch的源文件md5是否一致
        val oldFile = resolveInside(oldFolder, targetFileName)
        // The source is taken from oldFolder, the untouched original, not from the copy in
        // newFolder, so the patch always applies to the original bytes even though the output
        // overwrites the copy.
        val compareOldMd5 = XyResCacheUtil.computeMd5(FileInputStream(oldFile))
        if (!compareOldMd5.equals(oldMd5, true)) {
            Log.d(
                "XyFolderPatch",
                "cannot modify file: $targetFileName! its md5: $compareOldMd5 not equals to oldMd5: $oldMd5 in config.json"
            )
            throw XyBsPatchException("cannot modify file: $targetFileName! its md5: $compareOldMd5 not equals to oldMd5: $oldMd5 in config.json", null)
        }

        //正式调用bspatch对文件进行补丁
        //待patch的旧文件
        //patch完了以后的new文件
        //用于提供给bspatch的patch文件
        //bspatch步骤
        val newFile = resolveInside(newFolder, targetFileName)
        // Patch data is looked up as patches/<target>.patch inside the unzipped folder, e.g.
        // target "js/a.hbc" gives patches/js/a.hbc.patch.
        val patchFile = resolveInside(patchUnzipFolder, "patches/$targetFileName.patch")
        val oldFileAbsPath: String = oldFile.absolutePath
        val newFileAbsPath: String = newFile.absolutePath
        val patchFileAbsPath: String = patchFile.absolutePath
        if (bsPatchFile(
                oldFileAbsPath,
                newFileAbsPath,
                patchFileAbsPath
            ) < 0
        ) {
            Log.d("XyFolderPatch", "patch file: $targetFileName failed!")
            throw XyBsPatchException("patch file: $targetFileName failed!", null)
        } else {

            //最后检查一下patch后的文件是否md5是否一致
            val compareNewMd5 =
                XyResCacheUtil.computeMd5(ByteArrayInputStream(newFile.readBytes()))
            // The patched file is read fully into memory for hashing; on a mismatch the patched
            // file stays in newFolder and only the exception reports the failure.
            Log.d("XyFolderPatch", "new file: $newFile md5 =  $compareNewMd5")
            if (!compareNewMd5.equals(newMd5, true)) {
                Log.d(
                    "XyFolderPatch",
                    "patch file: $targetFileName error! its md5 after patch: $compareNewMd5 not equals to newMd5: $newMd5 in config.json"
                )
                throw XyBsPatchException("patch file: $targetFileName error! its md5 after patch: $compareNewMd5 not equals to newMd5: $newMd5 in config.json", null)
            }
        }
    }


    /**
     * Copies patches/<target> (no .patch suffix) into targetDir; overwrite is false, so an
     * existing target makes copyTo throw, which is turned into XyBsPatchException.
     */
    @Throws(XyBsPatchException::class, FileNotFoundException::class)
    fun addFile(
        patchUnzipFolder: File,
        targetDir: File,
        targetFileName: String,
        expectMd5: String
    ) {
        val patchedFile = resolveInside(patchUnzipFolder, "patches/$targetFileName")
        val targetAddFile = resolveInside(targetDir, targetFileName)
        //直接将补丁包unzip后的文件复制到新文件夹
        try {
            patchedFile.copyTo(targetAddFile, false)
        } catch (e: IOException) {
            Log.d("XyFolderPatch", "copy add file to new folder exception: ${e.message}")
            throw XyBsPatchException("copy add file to new folder exception", e)
        }
        if (!targetAddFile.exists()) {
            Log.d("XyFolderPatch", "copy add file failed, target add file not exist!")
            throw XyBsPatchException("copy add file failed, target add file not exist!", null)
        } else {
            val compareNewMd5 =
                XyResCacheUtil.computeMd5(FileInputStream(targetAddFile))
            // On a mismatch the copied file is deleted so the new folder does not keep content
            // that failed the check.
            if (!compareNewMd5.equals(expectMd5, true)) {
                Log.d(
                    "XyFolderPatch",
                    "copy add file failed, md5: $compareNewMd5 not equals expected: $expectMd5"
                )
                //复制失败，把已复制的目标文件删除
                targetAddFile.delete()
                throw XyBsPatchException("copy add file failed, md5: $compareNewMd5 not equals expected: $expectMd5", null)
            }
        }
    }

    @Throws(XyBsPatchException::class, FileNotFoundException::class)
    fun deleteFile(
        targetDir: File,
        targetFileName: String,
        oldMd5: String
    ) {
        // Works on the copy in targetDir; a missing file is an error here, unlike deleteDir, which
        // ignores a missing target.
        val targetDeleteFile = resolveInside(targetDir, targetFileName)
        if (targetDeleteFile.exists()) {
            //check target del file md5
            val compareOldMd5 =
                XyResCacheUtil.computeMd5(FileInputStream(targetDeleteFile))
            // The MD5 must match before deletion; the result of delete() is not checked.
            if (!compareOldMd5.equals(oldMd5, true)) {
                Log.d(
                    "XyFolderPatch",
                    "cannot delete file: $targetFileName! its md5: $compareOldMd5 not equals to oldMd5: $oldMd5 in config.json"
                )
                throw XyBsPatchException("cannot delete file: $targetFileName! its md5: $compareOldMd5 not equals to oldMd5: $oldMd5 in config.json", null)
            } else {
                targetDeleteFile.delete()
            }
        } else {
            Log.d("XyFolderPatch", "delete file failed, target delete file not exist!")
            throw XyBsPatchException("delete file failed, target delete file not exist!", null)
        }
    }

    fun addDir(
        targetDir: File,
        targetFileName: String
    ) {
        // mkdirs also creates missing parents; an existing path is left as it is and a failed
        // mkdirs is not reported.
        val targetAddDir = resolveInside(targetDir, targetFileName)
        if (!targetAddDir.exists()) {
            //直接创建文件夹
            targetAddDir.mkdirs()
        }
    }


    fun deleteDir(
        targetDir: File,
        targetFileName: String
    ) {
        // A missing path or a regular file at this name is silently ignored; only directories are
        // removed, with all their contents.
        val targetDeleteDir = resolveInside(targetDir, targetFileName)
        if (targetDeleteDir.exists()) {
            if (targetDeleteDir.isDirectory) {
                targetDeleteDir.deleteRecursively()
            }
        }
    }

    /**
     * Both paths are canonicalised before comparing, e.g. base /d/x with "sub/../f" gives /d/x/f
     * and passes, while "../y" gives /d/y and is rejected. Appending the separator keeps /d/xy
     * from counting as inside /d/x. A name resolving to the base itself is accepted, and a failure
     * to canonicalise is also rejected.
     */
    private fun resolveInside(base: File, name: String): File {
        val file = File(base, name)
        val inside = try {
            val basePath = base.canonicalPath
            val filePath = file.canonicalPath
            filePath == basePath || filePath.startsWith(basePath + File.separator)
        } catch (e: IOException) {
            throw XyBsPatchException("invalid target: $name", e)
        }
        if (!inside) {
            Log.d("XyFolderPatch", "invalid target: $name")
            throw XyBsPatchException("invalid target: $name", null)
        }
        return file
    }

    /**
     * 删除临时解压文件夹和原始补丁包
     */
    fun cleanupTemp(
        patchZipFile: File,
        tempUnzipFolder: File
    ) {
        // Each deletion is guarded by exists(), so calling this twice in a row does nothing the
        // second time.
        if (tempUnzipFolder.exists()) {
            tempUnzipFolder.deleteRecursively()
        }
        if (patchZipFile.exists()) {
            //删除原始的补丁包
            patchZipFile.delete()
        }
    }

    @Throws(XyBsPatchException::class, FileNotFoundException::class)
    fun applyPatch(
        oldFolderStr: String,
        newFolderStr: String,
        patchFileStr: String
    ): XyFolderPatchResult {
        val oldFolder = File(oldFolderStr)
        val newFolder = File(newFolderStr)
        val patchFile = File(patchFileStr)

        //比对前，先copy旧文件夹到新文件夹

        //newfolder copy olderfolder

        val result = try {
            // The copy overwrites existing files in newFolder; any throwable is wrapped, while a
            // false result removes what was copied.
            oldFolder.copyRecursively(newFolder, true)
        } catch (e: Throwable) {
            throw XyBsPatchException("copy folder error!, ", e)
        }
        if (!result) {
            if (newFolder.exists()) {
                newFolder.deleteRecursively()
            }
            throw XyBsPatchException("copy folder failed!", null)
        }

        // The temp folder is named after the last "/"-separated segment of newFolderStr, e.g.
        // "/data/res/v2" gives "v2"; a path with no "/" uses a random UUID instead.
        val splitStrings = newFolderStr.split("/")
        val tempFloderName =
            if (splitStrings.size > 1) splitStrings[splitStrings.size - 1] else UUID.randomUUID()
        val patchUnzipFolder =
            File((XyFolderBsPatch.getBaseDir() + "/" + "xy_bspatch_unzip_temp_folder") + "/" + tempFloderName)
        //如果文件存在，说明有异常，直接删除
        if (patchUnzipFolder.exists()) {
            //file exist
            patchUnzipFolder.deleteRecursively()
        } else {
            // If the folder existed it is deleted and not recreated here; unzip calls mkdirs on
            // its output directory, so it exists before extraction either way.
            patchUnzipFolder.mkdirs()
        }
        try {
            unzip(patchFile, patchUnzipFolder.absolutePath)
        } catch (e: IOException) {
            Log.d("XyFolderPatch", "apply patch error, error is ${e.message}")
            cleanupTemp(patchFile, patchUnzipFolder)
            throw XyBsPatchException("apply patch error, error is ${e.message}", e)
        }

        // config.json is expected at the root of the unzipped content.
        val configFile = File(patchUnzipFolder.absolutePath, "config.json")
        var configJsonStr: String

        if (!configFile.exists()) {
            //config file not found, return
            Log.d("XyFolderPatch", "config file not found in patch file!")
            cleanupTemp(patchFile, patchUnzipFolder)
            throw XyBsPatchException("config file not found in patch file!", null)
        }

        configJsonStr =
            InputStreamReader(FileInputStream(configFile), Charset.forName("UTF-8")).use { it.readText() }

        // Gson returns null for empty input, which the next check treats as a parse failure.
        var config =
            XyPrefetchRuntime.gson.fromJson<Config>(configJsonStr, Config::class.java)


        // Only configs named "FolderBsdp" with version "1" are accepted.
        if (config == null || config.name != "FolderBsdp" || config.version != "1") {
            Log.d("XyFolderPatch", "parse config file error!")
            cleanupTemp(patchFile, patchUnzipFolder)
            throw XyBsPatchException("parse config file error!", null)
        }

        // Stays empty unless a modify_file operation targets one of the two hbc names; if both are
        // listed, the later one wins.
        var newHbcMd5 = ""

        //循环处理 operations
        try {
            // Operations run in listed order and stop at the first failure; earlier changes stay
            // in newFolder, since only the temp files are cleaned up.
            for (operation in config.operations) {
                //对每一个operation进行处理
                if (operation.action == "delete_file") {
                    // Deletes and additions act on newFolder, while modifyFile below reads from
                    // oldFolder and writes into newFolder.
                    deleteFile(newFolder, operation.target, operation.oldMd5)
                } else if (operation.action == "add_file") {
                    addFile(patchUnzipFolder, newFolder, operation.target, operation.newMd5)
                } else if (operation.action == "modify_file") {
                    modifyFile(
                        oldFolder,
                        newFolder,
                        patchUnzipFolder,
                        operation.target,
                        operation.oldMd5,
                        operation.newMd5
                    )
                    //记录hbc文件patch后的md5
                    if (operation.target == "business.android.jsbundle.hbc" || operation.target == "main.android.jsbundle.hbc") {
                        newHbcMd5 = operation.newMd5
                    }
                } else if (operation.action == "delete_dir") {
                    deleteDir(newFolder, operation.target)
                } else if (operation.action == "add_dir") {
                    addDir(newFolder, operation.target)
                } else {
                    // The catch below runs cleanupTemp again; its exists() checks make the repeat
                    // a no-op.
                    cleanupTemp(patchFile, patchUnzipFolder)
                    throw XyBsPatchException("not existing op: ${operation.action}!", null)
                }
            }
        } catch (e: XyBsPatchException) {
            cleanupTemp(patchFile, patchUnzipFolder)
            throw e
        } catch (e: IOException) {
            cleanupTemp(patchFile, patchUnzipFolder)
            throw e
        }

        //最后，删除patch临时文件夹
        // 并删除原始的补丁包
        cleanupTemp(patchFile, patchUnzipFolder)
        // errMsg is left null on success.
        return XyFolderPatchResult(result = true, newHbcMd5 = newHbcMd5)
    }

    @WorkerThread
    @Throws(
        IOException::class
    )
    /**
     * Extracts every entry of the zip into outputDirectory, opening and closing separate streams
     * for each entry; any IOException ends extraction and is rethrown with the 解压失败 message.
     */
    fun unzip(
        file: File,
        outputDirectory: String
    ) {
        var zFile: ZipFile? = null
        try {
            //1、创建拷贝的zip文件 （仅限于读取）
            zFile = ZipFile(file)
            //2、获取zip文件中的实体文件
            val zList: Enumeration<*> = zFile.entries()
            //3、创建输出的文件夹
            val zipFolder = File(outputDirectory)
            //必须执行mkdirs函数
            zipFolder.mkdirs()
            while (zList.hasMoreElements()) {
                val zipEntry = zList.nextElement() as ZipEntry
                val zipEntryName = zipEntry.name
                // Only names containing the literal "../" are skipped; every other entry is
                // written under outputDirectory.
                if (zipEntryName != null && zipEntryName.contains("../")) {
                    //这里是在做非法内容过滤，拼接后的文件不能超过outputDirectory目录，直接跳过这个内容就好了
                    continue
                }
                //每个实体使用自己的流，处理完即关闭
                var outputStream: FileOutputStream? = null
                var inputStream: InputStream? = null
                try {
                    // Directory entry names end with "/", which is cut off, e.g. "patches/"
                    // becomes outputDirectory/patches.
                    if (zipEntry.isDirectory) {
                        //4、创建文件夹（zip文件中的文件夹）
                        val ppp = File(
                            outputDirectory + File.separator
                                    + zipEntry
                                .name
                                .substring(
                                    0,
                                    zipEntry.name.length - 1
                                )
                        )
                        ppp.mkdirs()
                    } else {
                        //5、创建zip中的文件
                        //解决文件夹下有子文件夹的问题
                        var index = zipEntryName!!.indexOf("\\")
                        // Only the first path segment is created here, for both "\\" and "/"
                        // separators. Deeper parent folders are created below, before the file is
                        // opened.
                        if (index != -1) {
                            val firstDirectory = (outputDirectory + File.separator
                                    + zipEntryName.substring(0, index))
                            val fd = File(firstDirectory)
                            fd.mkdirs()
                        }
                        // Creates only the first segment, e.g. "patches/a/b.patch" creates
                        // outputDirectory/patches.
                        index = zipEntryName.indexOf("/")
                        if (index != -1) {
                            val firstDirectory = (outputDirectory + File.separator
                                    + zipEntryName.substring(0, index))
                            val fd = File(firstDirectory)
                            fd.mkdirs()
                        }
                        val real =
                            File(outputDirectory + File.separator + zipEntry.name)
                        // Creates all remaining parents, e.g. outputDirectory/patches/a for the
                        // name above, so opening the output stream does not fail for nested
                        // entries.
                        real.parentFile?.mkdirs()
                        inputStream = zFile.getInputStream(zipEntry)
                        outputStream = FileOutputStream(real)
                        var len: Int
                        val buffer = ByteArray(1024)
                        // Copies in 1024-byte chunks until read returns -1 at end of stream.
                        while (inputStream.read(buffer).also { len = it } != -1) {
                            outputStream.write(buffer, 0, len)
                        }
                        outputStream.flush()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    // The outer catch wraps this again, so the final message nests the 解压失败 prefix
                    // twice.
                    throw IOException("解压失败：$e")
                } finally {
                    try {
                        inputStream?.close()
                    } catch (e: IOException) {
                    }
                    try {
                        outputStream?.close()
                    } catch (e: IOException) {
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            throw IOException("解压失败：$e")
        } finally {
            try {
                // Close failures are swallowed so they cannot hide an exception already being
                // thrown.
                zFile?.close()
            } catch (e: IOException) {
            }
        }
    }
}
