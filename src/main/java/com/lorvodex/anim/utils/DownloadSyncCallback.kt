/*
 * Lets a caller block on an asynchronous download. Before handing this callback to a downloader,
 * the caller assigns pathRef and latch, then waits on the latch. onFinished, onError and onCancel
 * each count the latch down. Only onFinished with a non-empty path writes into pathRef, so after
 * the wait an unchanged pathRef means no file was delivered.
 */
package com.lorvodex.anim.utils

import com.lorvodex.download.download.IXYDownloadCallback
import com.lorvodex.robust.PatchProxy
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class DownloadSyncCallback : IXYDownloadCallback {

    /**
     * Both lateinit fields must be set before any callback fires, because reading an unset
     * lateinit property throws.
     */
    lateinit var pathRef : Ref.ObjectRef<String>

    /**
     * Progress, pause and wait events leave the latch alone, so the waiter keeps blocking until a
     * finish, error or cancel arrives.
     */
    lateinit var latch : CountDownLatch

    override fun onError(errorMsg: String?) {
        if (PatchProxy.proxyVoid1Para(errorMsg, this, DownloadSyncCallback::class.java, 72559)) {
            return
        }
        latch.countDown()
    }

    override fun onProgress(progress: Int) {

    }

    override fun onProgress(max: Long, progress: Long) {
        if (PatchProxy.proxyVoid2Para(max, progress, this, DownloadSyncCallback::class.java, 72563)) {
            return
        }
        super.onProgress(max, progress)
    }

    override fun onCancel() {
        if (PatchProxy.proxyVoid0Para(this, DownloadSyncCallback::class.java, 72561)) {
            return
        }
        latch.countDown()
    }

    override fun onStart() {
    }

    override fun onPause() {
        if (PatchProxy.proxyVoid0Para(this, DownloadSyncCallback::class.java, 72566)) {
            return
        }
        super.onPause()
    }

    override fun onFinished(localPath: String?) {
        if (PatchProxy.proxyVoid1Para(localPath, this, DownloadSyncCallback::class.java, 72557)) {
            return
        }
        // A null or empty path keeps pathRef's earlier value, but the latch is still released.
        if (!localPath.isNullOrEmpty()) {
            pathRef.element = localPath
        }
        latch.countDown()
    }

    override fun onWait() {
        if (PatchProxy.proxyVoid0Para(this, DownloadSyncCallback::class.java, 72568)) {
            return
        }
        super.onWait()
    }

}
