package com.qualenex.diandian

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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Base64
import kotlin.random.Random

/**
 * The in-app upgrade whose download doesn't match the MD5 the check answered: the settings screen's check is offered
 * a package published to the back end stand-in, which is published again under the same version (other bytes) before
 * the upgrade dialog's confirm button downloads it. The download fails its MD5 check, so the dialog closes with the
 * "upgrade failed" toast, no installer is started and no package is kept. Set up as UpgradeDownloadJobTest.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class UpgradeMd5MismatchJobTest {

    @Test
    fun aPackageNotMatchingTheOfferedMd5IsNotInstalled() {
        // This must run before initOnCreate creates the app's HTTP clients, or they would not
        // trust the package host.
        trustPackageHost()
        val url = BackendStandIn.start()
        BackendStandIn.pointAppAt(url)
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)

        // One above the installed version code, so the check treats the published package as newer
        // and offers it.
        val newVersion = GrayUpgradeManagerProvider.getUpgradeManager().getCurrentVersionCode(app) + 1
        val publish = { apk: ByteArray ->
            val release = """{"version_code":$newVersion,"version_name":"9.9.9","package":"${Base64.getEncoder().encodeToString(apk)}"}"""
            OkHttpClient().newCall(Request.Builder().url("$url/standin/release")
                .post(RequestBody.create(MediaType.get("application/json"), release)).build()).execute().close()
        }
        publish(Random.nextBytes(4096))

        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<android.view.View>(R.id.update)!!.performClick()
        idleUntil { ShadowDialog.getLatestDialog() is GrayUpgradeDialog }
        val dialog = ShadowDialog.getLatestDialog() as? GrayUpgradeDialog
        assertTrue("the upgrade dialog shows", dialog?.isShowing == true)
        // This is the same version with fresh random bytes. The dialog keeps the first answer's
        // MD5 while the download now fetches these bytes. Two 4096-byte random draws agreeing is
        // vanishingly unlikely.
        publish(Random.nextBytes(4096))
        dialog!!.findViewById<TextView>(R.id.tv_confirm)!!.performClick()

        val failed = settings.getString(R.string.gray_upgrade_failed_message)
        // idleUntil returns quietly on timeout. The assertion that follows is what fails if the
        // toast never shows.
        idleUntil { ShadowToast.getTextOfLatestToast() == failed }
        assertEquals(failed, ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
        // A null means the settings screen started no activity, so no installer intent was sent.
        assertNull(shadowOf(settings).nextStartedActivity)
        // This path is where a verified download is kept in the successful upgrade, and it must
        // not exist here.
        assertFalse(File(app.getExternalFilesDir(null), "gray_upgrade/upgrade.apk").exists())
    }

    /**
     * Polls for up to 30 s. Each pass sleeps 50 ms so that background download threads can
     * progress, then runs the tasks posted to the main looper.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
