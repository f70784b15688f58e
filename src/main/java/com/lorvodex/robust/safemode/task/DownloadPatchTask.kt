/*
 * Callable that makes sure a patch file is present and correct, then installs it. The path is
 * derived from shipVersion, appVersionCode and abi. If a file is already there and its MD5 equals
 * shipMd5, the download is skipped. Otherwise PatchManager.downloadPatch fetches the file.
 * PatchManager.installPatch always runs next, and the listener gets exactly one success or failure
 * call.
 */
package com.lorvodex.robust.safemode.task

import com.lorvodex.robust.bean.Patch
import com.lorvodex.robust.safemode.PatchManager
import com.lorvodex.robust.safemode.external.IDownloadPatchListener
import com.lorvodex.robust.safemode.utils.Logger
import com.lorvodex.robust.utils.FileUtils
import com.lorvodex.robust.utils.PatchUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.File
import java.util.concurrent.Callable

/**
 * 补丁下载任务
 *
 */
class DownloadPatchTask(
    val patch: Patch,
    private val patchDownloadListener: IDownloadPatchListener?,
    private val timeout: Int
) : Callable<Boolean> {

    @TryCatchReviewed
    override fun call(): Boolean {
        try {
            // Stays null when no file existed, and keeps the old file's MD5 when a mismatch forced
            // a new download; installPatch receives it either way.
            var localMd5: String? = null
            // 本地的md5
            val finalPath = PatchUtils.getDownloadFilePath(
                patch.shipVersion!!, patch.appVersionCode, patch.abi!!
            )
            val finalFilePath = File(finalPath)
            if (finalFilePath.isFile && finalFilePath.exists()) {
                localMd5 = FileUtils.getFileMD5(finalFilePath)
                if (localMd5 == patch.shipMd5) {
                    // Marks the patch with status 2 without downloading it.
                    patch.changePatchStatus(2)
                    Logger.logD("patch already exists,do not need to be downloaded,patchV:${patch.shipVersion}")
                } else {
                    // 下载过但是md5有问题，重新下载
                    PatchManager.downloadPatch(finalFilePath, patch, timeout)

                }
            } else {
                PatchManager.downloadPatch(finalFilePath, patch, timeout)
            }
            // Reached on every path that did not throw, including the skipped-download case.
            PatchManager.installPatch(localMd5, patch, finalFilePath)
            patchDownloadListener?.onDownloadPatchSuccess(patch)
        } catch (e: Throwable) {
            patchDownloadListener?.onDownloadPatchFailed(e)
            return false
        }
        return true
    }

}
