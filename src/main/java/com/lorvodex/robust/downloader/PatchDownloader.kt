/*
 * Fetches a patch file, checks it and installs it, then hands it on for loading. download only
 * starts the fetch, and work resumes in patchDownloadListener. On success the listener checks the
 * file's MD5 against the patch's expected value, then copies and extracts the file into an install
 * directory while holding a file lock, writes the patch as JSON to an info file, and calls
 * tryLoadPatch. The download, install, lock and info paths all come from the patch's shipVersion,
 * the app version code and the runtime CPU ABI, so every step must see the same values. The shared
 * PatchLogHelper.downloadFrameStartTime set in download is the baseline for every download
 * duration reported later.
 */
package com.lorvodex.robust.downloader

import android.os.Looper
import android.os.SystemClock
import com.google.gson.Gson
import com.lorvodex.robust.PatchContext
import com.lorvodex.robust.PatchManager
import com.lorvodex.robust.PatchRuntime
import com.lorvodex.robust.RobustCache
import com.lorvodex.robust.bean.Patch
import com.lorvodex.robust.external.IPatchDownloadListener
import com.lorvodex.robust.log.PatchLogHelper
import com.lorvodex.robust.task.LoadPatchTask
import com.lorvodex.robust.utils.FileUtils
import com.lorvodex.robust.utils.LogUtils
import com.lorvodex.robust.utils.PatchUtils
import com.lorvodex.robust.utils.XyRobustConstants
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileLock

internal object PatchDownloader {

    @JvmStatic
    internal fun download(patch: Patch) {
        // This is one shared timestamp rather than a per-patch one, and every onDownloadFinish
        // call below subtracts it to get the elapsed milliseconds.
        PatchLogHelper.downloadFrameStartTime = SystemClock.uptimeMillis()

        val downloadDir: File = File(PatchUtils.getDownloadDir())
        if (!downloadDir.exists()) {
            downloadDir.mkdirs()
        }

        // The !! on shipVersion throws here if the patch has no version.
        val downloadFile: File = File(
            PatchUtils.getDownloadFilePath(
                patch.shipVersion!!, PatchContext.appVersionCode, PatchContext.runtimeCpuAbi
            )
        )
        LogUtils.logD("start download patch: $patch")

        // When patchManipulate is null no download starts, and no listener callback ever fires.
        PatchRuntime.patchManipulate?.download(patch, downloadFile, patchDownloadListener)
    }

    @get:TryCatchReviewed
    val patchDownloadListener = object : IPatchDownloadListener {
        @TryCatchReviewed
        override fun onPatchDownloadSuccess(patch: Patch) {
            LogUtils.logD("download succ: $patch")
            LogUtils.addAStep("patch download succ ${patch.shipVersion}")
            // The path is rebuilt from the same three inputs used in download, so it points at the
            // file that download asked for.
            val downloadFile = File(
                PatchUtils.getDownloadFilePath(
                    patch.shipVersion!!, PatchContext.appVersionCode, PatchContext.runtimeCpuAbi
                )
            )
            if (!downloadFile.exists()) {
                LogUtils.addAStep("patch download succ but file not exists: ${patch.shipVersion}")
                LogUtils.logD("patch download succ but file not exists: $patch")
                patch.changePatchStatus(3)
                PatchRuntime.robustCallBack?.onDownloadFinish(
                    patch,
                    false,
                    (SystemClock.uptimeMillis() - PatchLogHelper.downloadFrameStartTime).toInt(),
                    0,
                    Throwable("patch download succ but but file not exists: ${patch.shipVersion}")
                )
                return
            }
            val downloadFileLength = downloadFile.length()
            var installTime: Long
            // Success is reported before the MD5 check, so a later mismatch produces a second
            // onDownloadFinish call, this time with false and a size of 0.
            PatchRuntime.robustCallBack?.onDownloadFinish(
                patch,
                true,
                (SystemClock.uptimeMillis() - PatchLogHelper.downloadFrameStartTime).toInt(),
                downloadFileLength.toInt(),
                null
            )
            //开始安装
            installTime = SystemClock.uptimeMillis()
            var fileLock: FileLock? = null
            try {
                //检查md5是否正确
                val downloadFileMd5 = FileUtils.getFileMD5(downloadFile)
                LogUtils.logD(
                    "downloadFile md5:$downloadFileMd5, patch except md5:${patch.shipMd5}"
                )
                // A mismatch deletes the file, sets status 3 and stops before any lock is taken,
                // so nothing needs to be released on this path.
                if (downloadFileMd5 != patch.shipMd5) {
                    patch.changePatchStatus(3)
                    LogUtils.addAStep("patch download succ but md5 not match: expect:${patch.shipMd5} real:${downloadFileMd5}")
                    LogUtils.logD("patch download succ but md5 not match: $patch \nreal md5:${downloadFileMd5}")
                    downloadFile.delete()
                    PatchRuntime.robustCallBack?.onDownloadFinish(
                        patch,
                        false,
                        (SystemClock.uptimeMillis() - PatchLogHelper.downloadFrameStartTime).toInt(),
                        0,
                        Throwable("patch download succ but md5 not match: expect:${patch.shipMd5} real:${downloadFileMd5}")
                    )
                    return
                }
                LogUtils.logD("patch download succ")
                // Status 2 marks a verified download. The catch block below leaves this status
                // unchanged if installing fails.
                patch.changePatchStatus(2)
                //复制到安装目录
                LogUtils.addAStep("copy ${patch.shipVersion} to install dir...")
                val installDir = File(
                    PatchUtils.getInstallDir(
                        patch.shipVersion!!, PatchContext.appVersionCode, PatchContext.runtimeCpuAbi
                    )
                )
                if (!installDir.exists()) {
                    installDir.mkdirs()
                }
                val installApkFile = PatchUtils.getOriginPatchFilePath(
                    patch.shipVersion!!, PatchContext.appVersionCode, PatchContext.runtimeCpuAbi
                )
                val installPatchInfo = PatchUtils.getInstalledPatchInfoFile(
                    patch.shipVersion!!,
                    PatchContext.appVersionCode,
                    PatchContext.runtimeCpuAbi
                )
                val lockFile = File(
                    PatchUtils.getLockFilePath(patch.shipVersion!!, PatchContext.appVersionCode, PatchContext.runtimeCpuAbi)
                )
                // channel.lock() blocks until no other holder has the lock on this file. Opening
                // it in "rw" mode creates the file if it is missing.
                fileLock = RandomAccessFile(lockFile, "rw").channel.lock()

                //检查该补丁是否已安装
                if (lockFile.exists() && installPatchInfo.exists()) {
                    fileLock?.channel()?.close()
                    patch.changePatchStatus(5)
                    tryLoadPatch(patch)
                    LogUtils.logD("install: exists")
                    return
                }
                // The steps run in this order: copy, extract, write the info file, delete the
                // download, create the lock file. If any step throws, control jumps to the catch
                // before the later steps run.
                FileUtils.copyFile(downloadFile.absolutePath, installApkFile)
                FileUtils.performExtractions(patch)
                if (!installPatchInfo.exists()) {
                    installPatchInfo.createNewFile()
                }
                val patchJson = Gson().toJson(patch)
                installPatchInfo.writeText(patchJson)
                //删除下载目录数据
                FileUtils.deleteFile(downloadFile.absolutePath)
                lockFile.createNewFile()
                patch.changePatchStatus(5)
                //释放锁后加载补丁
                fileLock?.channel()?.close()
                PatchRuntime.robustCallBack?.onLoadFinish(
                    patch,
                    XyRobustConstants.INSTALL_PATCH_VERIFY_INSTALL,
                    true,
                    (SystemClock.uptimeMillis() - installTime).toInt(),
                    null
                )
                tryLoadPatch(patch)
                LogUtils.logD("patch download succ and install succ")
            } catch (e: Throwable) {
                fileLock?.channel()?.close()
                e.printStackTrace()
                LogUtils.logE("patch download succ but install fail:$e")

                //状态保持下载完成，安装失败
                PatchRuntime.robustCallBack?.onLoadFinish(
                    patch,
                    XyRobustConstants.INSTALL_PATCH_VERIFY_INSTALL,
                    false,
                    (SystemClock.uptimeMillis() - installTime).toInt(),
                    e
                )
            }
        }

        // A failed download sets status 3 and reports a size of 0. No files are touched.
        override fun onPatchDownloadFailed(patch: Patch, throwable: Throwable) {
            LogUtils.logE("download fail: $patch", throwable)
            LogUtils.addAStep("patch download fail ${patch.shipVersion}")
            patch.changePatchStatus(3)
            PatchRuntime.robustCallBack?.onDownloadFinish(
                patch,
                false,
                (SystemClock.uptimeMillis() - PatchLogHelper.downloadFrameStartTime).toInt(),
                0,
                throwable
            )
        }
    }

    /**
     * The cache returns the patch already stored, if there is one. Only isNextRestartApply is read
     * from that cached instance, and the other flags come from the argument.
     */
    fun tryLoadPatch(patch: Patch) {
        //加入内存缓存
        val patchInCache: Patch = RobustCache.addAPatchIfAbsent(patch)

        //下次重启时生效
        if (patchInCache.isNextRestartApply) {
            LogUtils.logD("download: next restart apply")
            return
        }
        //等待首页就绪后再加载
        if (patch.isHomeReadyLoadEffective && !PatchRuntime.isHomeReady()) {
            LogUtils.logD("download: wait home ready")
            return
        }
        LogUtils.logD("download: load patch")
        LogUtils.addAStep("start load from download ${patch.shipVersion} ...")

        // Status 6 is set before applying, so the patch is marked as loading even if applyPatch
        // fails.
        patch.changePatchStatus(6)

        // On the main thread, unless isSyncLoad is set, the patch is wrapped in a LoadPatchTask.
        // Otherwise it is applied directly on the calling thread.
        if(Looper.myLooper() == Looper.getMainLooper() && !patch.isSyncLoad) {
            PatchManager.applyPatch(LoadPatchTask(patch, PatchRuntime.robustCallBack))
        } else {
            PatchManager.applyPatch(patch, PatchRuntime.robustCallBack)
        }
    }

    /**
     * Calls are serialized on the PatchDownloader object. An unzip error is reported through
     * onLoadFinish with false, while a successful unzip reports nothing.
     */
    @TryCatchReviewed
    @Synchronized
    fun unZipPatch(patch: Patch, zipfile: File, `mPatchInstallStartTime` : Long) {
        // The archive is extracted into the same install directory that onPatchDownloadSuccess
        // builds, so the version, version code and ABI must match.
        try {
            FileUtils.unzip(
                zipfile,
                PatchUtils.getInstallDir(
                    patch.shipVersion!!, PatchContext.appVersionCode, PatchContext.runtimeCpuAbi
                )
            )
        } catch (e: Exception) {
            // The duration is measured from the caller's install start time, so it covers the work
            // before the unzip as well as the unzip itself.
            PatchRuntime.robustCallBack?.onLoadFinish(
                patch,
                XyRobustConstants.INSTALL_PATCH_VERIFY_INSTALL,
                false,
                (SystemClock.uptimeMillis() - `mPatchInstallStartTime`).toInt(),
                Throwable("patch.zip unzip fail")
            )
        }
    }

}
