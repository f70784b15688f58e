package com.qualenex.diandian

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.SettingActivity
import com.qualenex.diandian.dialog.GrayUpgradeDialog
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.upgrade.GrayUpgradeManagerProvider
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.util.Base64
import kotlin.random.Random

/**
 * The in-app upgrade after the settings screen's check: the back end stand-in offers a newer package published to it
 * (standin/release), served from its https package host with the MD5 of its bytes; the upgrade dialog's confirm
 * button downloads it (XYDownloader), the MD5 verifies, and the system installer is started on the downloaded file
 * (through the app's FileProvider). The device has its external storage mounted and allows this app to install
 * packages; the JVM trusts the package host's
 * certificate (a trust store set before the app's HTTP clients are made; Conscrypt off, so the JDK's TLS reads it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class UpgradeDownloadJobTest {

    @Test
    fun theOfferedPackageIsDownloadedVerifiedAndHandedToTheInstaller() {
        trustPackageHost()
        val url = BackendStandIn.start()
        BackendStandIn.pointAppAt(url)
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)

        val newVersion = GrayUpgradeManagerProvider.getUpgradeManager().getCurrentVersionCode(app) + 1
        val apk = Random.nextBytes(4096)
        val release = """{"version_code":$newVersion,"version_name":"9.9.9","package":"${Base64.getEncoder().encodeToString(apk)}"}"""
        OkHttpClient().newCall(Request.Builder().url("$url/standin/release")
            .post(RequestBody.create(MediaType.get("application/json"), release)).build()).execute().close()

        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<android.view.View>(R.id.update)!!.performClick()
        idleUntil { ShadowDialog.getLatestDialog() is GrayUpgradeDialog }
        val dialog = ShadowDialog.getLatestDialog() as? GrayUpgradeDialog
        assertTrue("the upgrade dialog shows", dialog?.isShowing == true)
        dialog!!.findViewById<TextView>(R.id.tv_confirm)!!.performClick()

        idleUntil { shadowOf(settings).peekNextStartedActivity() != null }
        val install = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install?.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // the app's FileProvider names the downloaded package, whose bytes are those published
        assertEquals("${app.packageName}.fileprovider", install.data?.authority)
        assertEquals("upgrade.apk", install.data?.lastPathSegment)
        assertArrayEquals(apk, File(app.getExternalFilesDir(null), "gray_upgrade/upgrade.apk").readBytes())
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
