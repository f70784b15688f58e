/*
 * Background task that gets a patch file ready on disk. It records the start time for
 * PatchLogHelper and builds the file path from the patch's ship version, app version code and
 * runtime CPU ABI. An existing file whose MD5 matches shipMd5 is reused: the patch gets status 2
 * and the listener's success callback is called directly. Otherwise realDownload removes the stale
 * file, sets status 1 and hands the patch to PatchDownloader.
 */
package com.lorvodex.robust.task

import android.os.SystemClock
import com.lorvodex.robust.PatchContext
import com.lorvodex.robust.bean.Patch
import com.lorvodex.robust.downloader.PatchDownloader
import com.lorvodex.robust.log.PatchLogHelper
import com.lorvodex.robust.utils.FileUtils
import com.lorvodex.robust.utils.LogUtils
import com.lorvodex.robust.utils.PatchUtils
import com.lorvodex.utils.async.run.task.XYRunnable
import java.io.File

class DownloadTask(var patch: Patch) : XYRunnable("XYRobust-Download") {

    private fun realDownload(originFile: File, patch: Patch) {
        if (originFile.exists()) {
            originFile.delete()
        }
        LogUtils.addAStep("real download patch ${patch.shipVersion}...")
        patch.changePatchStatus(1)
        PatchDownloader.download(patch)
    }

    override fun execute() {
        var start = SystemClock.uptimeMillis()
        PatchLogHelper.downloadFrameStartTime = start
        // shipVersion must be set, since the !! throws a NullPointerException when it is null.
        var downloadFilePath = PatchUtils.getDownloadFilePath(
            patch.shipVersion!!,
            patch.appVersionCode,
            PatchContext.runtimeCpuAbi
        )
        val originFile = File(downloadFilePath)
        if (originFile.isFile && originFile.exists()) {
            val fileMD5 = FileUtils.getFileMD5(originFile)
            if (fileMD5 == patch.shipMd5) {//已经存在，并且md5值一样，直接回调就是了
                LogUtils.addAStep("patch exits ${patch.shipVersion}")
                patch.changePatchStatus(2)
                val patchDownloadListener = PatchDownloader.patchDownloadListener
                patchDownloadListener.onPatchDownloadSuccess(patch)
            } else {
                realDownload(originFile, patch)
            }
        } else {
            realDownload(originFile, patch)
        }
    }
}
