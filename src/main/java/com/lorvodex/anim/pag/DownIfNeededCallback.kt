/*
 * Reports the outcome of a PAG URL download to PagApmManager. On finish it records a success with
 * the downloaded file's size; on error it records a failed load plus a separate failure event. The
 * caller must set url and startTime before the download runs, since both feed every report. Each
 * override first asks PatchProxy whether the call is handled there, and returns early if so.
 */
package com.lorvodex.anim.pag

import com.lorvodex.download.download.IXYDownloadCallback
import com.lorvodex.robust.PatchProxy
import java.io.File

class DownIfNeededCallback :IXYDownloadCallback {
    /**
     * Must be assigned before onFinished or onError runs; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var url :String
    /**
     * Epoch milliseconds when the download began; if left at 0, the reported cost is the whole
     * current time value.
     */
    var startTime :Long = 0
    override fun onStart() {
        if (PatchProxy.proxyVoid0Para(this,
                        DownIfNeededCallback::class.java,
                        71798)) {
            return
        }
        super.onStart()
    }

    override fun onFinished(localPath: String?) {
        if (PatchProxy.proxyVoid1Para(localPath, this, DownIfNeededCallback::class.java, 71781)) {
            return
        }
        val file = localPath?.let { File(it) }
        // A null path or a missing file reports size 0, so the !! below cannot fail:
        // file?.length() is reached only when file is non-null.
        val fileSize =if (file?.exists()==true){
            file?.length()
        }else{
            0L
        }
        // isInDisk is false because the file was just fetched; cost is wall time since startTime,
        // e.g. startTime 1000 and now 1350 gives 350.
        PagApmManager.instance.reportUrlLoadInfo(url,false,fileSize!!,System.currentTimeMillis()-startTime,true)
    }

    override fun onProgress(downloadSize: Long, progress: Long) {
        if (PatchProxy.proxyVoid2Para(downloadSize,progress, this, DownIfNeededCallback::class.java, 71795)) {
            return
        }
        super.onProgress(downloadSize, progress)
    }

    override fun onProgress(progress: Int) {
        if (PatchProxy.proxyVoid1Para(progress, this, DownIfNeededCallback::class.java, 71794)) {
            return
        }
        super.onProgress(progress)
    }

    override fun onWait() {
        if (PatchProxy.proxyVoid0Para(this,
                        DownIfNeededCallback::class.java,
                        71800)) {
            return
        }
        super.onWait()
    }

    override fun onPause() {
        if (PatchProxy.proxyVoid0Para(this,
                        DownIfNeededCallback::class.java,
                        71790)) {
            return
        }
        super.onPause()
    }

    override fun onCancel() {
        if (PatchProxy.proxyVoid0Para(this,
                        DownIfNeededCallback::class.java,
                        71787)) {
            return
        }
        super.onCancel()
    }

    override fun onError(errorMsg: String?) {
        if (PatchProxy.proxyVoid1Para(errorMsg, this, DownIfNeededCallback::class.java, 71784)) {
            return
        }
        super.onError(errorMsg)
        PagApmManager.instance.apply {
            // A null message is sent as an empty string to both reports.
            reportUrlLoadInfo(url, false, 0, System.currentTimeMillis() - startTime, false, errorMsg ?: "")
            reportUrlLoadFail(url, errorMsg ?: "")
        }
    }


}
