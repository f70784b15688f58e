/*
 * Follows a downloaded package through verification and installation. GrayUpgradeFileUtils
 * supplies the file that a completed package is written to. GrayUpgradePackageVerifier compares
 * that file's MD5 with the digest in GrayUpgradeInfoResponse. GrayUpgradeInstaller turns the file
 * path into an install action. With install permission the action launches a viewer intent over a
 * content URI; without it, the action is a request for the unknown-sources permission.
 */
package com.qualenex.diandian.upgrade

import android.app.Activity
import android.content.Intent
import com.qualenex.diandian.bean.GrayUpgradeInfoResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class GrayUpgradePackageTest {

    /**
     * Lowercase hex with two digits per byte, so the byte 0x0a becomes "0a" and not "a".
     */
    private fun md5Hex(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    /** A downloaded package whose MD5 matches passes the check and is offered to the installer. */
    @Test
    fun verifiedPackageIsOfferedToTheInstallerThroughTheFileProvider() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bytes = "a package made for this test".toByteArray()
        val apk = GrayUpgradeFileUtils.getCompleteApkFile(activity).apply { writeBytes(bytes) }
        // The expected digest is uppercased while md5Hex gives lowercase, so this test passes only
        // if the verifier compares the two without regard to case.
        val info = GrayUpgradeInfoResponse(versionCode = 2, md5 = md5Hex(bytes).uppercase())

        assertEquals(GrayUpgradeVerifyResult(true, ""), GrayUpgradePackageVerifier.verify(apk, info))

        // The shadow package manager reports that installs may be requested, which leads to the
        // LaunchInstaller branch.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        val action = GrayUpgradeInstaller.getInstallAction(activity, apk.absolutePath)
        // The cast fails the test if any other action type comes back.
        val intent = (action as GrayUpgradeInstallAction.LaunchInstaller).intent
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The package is handed over as a content URI under the file provider authority, not as a
        // file path, with read permission granted on the intent so the installer can open it.
        assertEquals("content", intent.data?.scheme)
        assertEquals("com.qualenex.diandian.fileprovider", intent.data?.authority)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    /** A package changed after download fails the check instead of being installed. */
    @Test
    fun packageWithAnotherMd5IsRejected() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val apk = GrayUpgradeFileUtils.getCompleteApkFile(activity).apply { writeText("tampered") }
        // The digest is of other bytes, so it cannot match the written file, and the reason given
        // is md5_mismatch.
        val info = GrayUpgradeInfoResponse(md5 = md5Hex("original".toByteArray()))

        assertEquals(GrayUpgradeVerifyResult(false, "md5_mismatch"), GrayUpgradePackageVerifier.verify(apk, info))
    }

    /** Without the unknown-sources permission the installer asks for it first. */
    @Test
    fun installWithoutUnknownSourcesPermissionAsksForIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val apk = GrayUpgradeFileUtils.getCompleteApkFile(activity).apply { writeText("apk") }
        // With installs not allowed, the installer must return the permission request and not an
        // intent.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(false)

        val action = GrayUpgradeInstaller.getInstallAction(activity, apk.absolutePath)
        assertTrue(action is GrayUpgradeInstallAction.RequestUnknownSourcePermission)
    }
}
