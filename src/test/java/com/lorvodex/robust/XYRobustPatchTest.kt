/*
 * Builds a one-entry zip named classes.dex and hashes it with MD5 into lowercase hex. A
 * PatchManipulate download step writes those same bytes into the target file, so no network is
 * involved. After init, a patch carrying that md5, app version 100 and abi X64 is pushed. The
 * callback records each stage, and onPatchApplied opens a latch that the test thread waits on for
 * up to 10 seconds. The recorded order is then checked, and the SalvageStrategy call that returned
 * true before the patch must now return false.
 */
package com.lorvodex.robust

import android.app.Application
import com.lorvodex.robust.base.ChangeQuickRedirect
import com.lorvodex.robust.bean.Patch
import com.lorvodex.robust.bean.PatchData
import com.lorvodex.robust.external.IFetchPatchCallback
import com.lorvodex.robust.external.IPatchDownloadListener
import com.lorvodex.robust.external.RobustCallBack
import com.lorvodex.xhs.log.XHSLog
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A patch pushed to the app goes through the framework's own download, md5 check, install and
 * load steps, and then redirects a patched method of the app through PatchProxy.
 */
@RunWith(RobolectricTestRunner::class)
class XYRobustPatchTest {

    /**
     * Maps the patched class name to the redirect class; its own name is what init receives.
     */
    class Info : PatchesInfo {
        override fun getPatchedClassesInfo(): List<PatchedClassInfo> =
            listOf(PatchedClassInfo(XHSLog.SalvageStrategy::class.java.name, AnchorPatch::class.java.name))
    }

    /** Redirects SalvageStrategy.isBeforeAnchor (method 24546) to answer false. */
    class AnchorPatch : ChangeQuickRedirect {
        /**
         * Method numbers arrive as strings, so the match is on "24546".
         */
        override fun isSupport(methodNumber: String) = methodNumber == "24546"
        override fun accessDispatch(methodNumber: String, args: Array<Any?>, obj: Any?): Any = false
    }

    @Test
    fun pushedPatchIsDownloadedInstalledAndRedirectsThePatchedMethod() {
        val apk = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry("classes.dex")); it.write(1) }
        }.toByteArray()
        // Two hex digits per byte give the 32-character digest passed as shipMd5, so the file
        // written by download passes the md5 check.
        val md5 = MessageDigest.getInstance("MD5").digest(apk).joinToString("") { "%02x".format(it) }
        // A count of 1, opened only by onPatchApplied.
        val applied = CountDownLatch(1)
        // Read only after the latch opens, once every stage has reported.
        val results = mutableListOf<String>()
        val callback = object : RobustCallBack {
            override fun onInitFinish(sdk: String?, cost: Int, error: Throwable?) { results += "init:${error == null}" }
            override fun onRequestFinish(result: Boolean, cost: Int) {}
            override fun onRequestPatchInfoSucc(patch: Patch) {}
            override fun onDownloadFinish(patch: Patch, result: Boolean, cost: Int, size: Int, error: Throwable?) { results += "download:$result" }
            override fun onLoadFinish(patch: Patch, step: Int, result: Boolean, cost: Int, error: Throwable?) { results += "step$step:$result" }
            override fun onSoApplied(patchV: String?, step: Int, result: Boolean, cost: Int, error: Throwable?) {}
            override fun onPatchApplied(result: Boolean, patch: Patch) { results += "applied:$result"; applied.countDown() }
        }
        val manipulate = object : PatchManipulate() {
            override fun enableMultiPatchLoading() = true
            override fun fetchPatch(fetchPatchCallback: IFetchPatchCallback) {}
            override fun download(patch: Patch, file: File, listener: IPatchDownloadListener) {
                file.writeBytes(apk)
                listener.onPatchDownloadSuccess(patch)
            }
            // Returns a zero delay for the download.
            override fun downloadDelayTimeMills() = 0
        }
        val app = RuntimeEnvironment.getApplication() as Application
        // The app version 100 and abi "X64" given here match appVersionCode and abi in the pushed
        // data.
        XYRobust.init(app, null, 100, false, callback, Info::class.java.name, manipulate, "X64", 1)
        // With no patch loaded, the method runs its own body and returns true for 5L.
        assertTrue(XHSLog.SalvageStrategy().isBeforeAnchor(5L))

        val patch = Patch(taskId = "t1", path = "https://patch.invalid/p.apk", shipVersion = "1", shipMd5 = md5,
            shipType = 1, deviceModel = "", systemVersion = "").apply { abi = "X64"; baseType = 1 }
        // fetchPatch does nothing, so this push is the only way the patch arrives.
        XYRobust.onPatchFetchedByPush(PatchData(items = listOf(patch), appVersionCode = 100, abi = "X64", baseType = 1))

        assertTrue(applied.await(10, TimeUnit.SECONDS))
        // Init, then download, then load steps 1 and 2, then applied, each succeeding.
        assertEquals(listOf("init:true", "download:true", "step1:true", "step2:true", "applied:true"), results)
        // The same call now answers false through AnchorPatch.
        assertFalse(XHSLog.SalvageStrategy().isBeforeAnchor(5L))
        assertTrue(XYRobust.hasValidPatch())
    }
}
