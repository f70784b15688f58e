package com.qualenex.diandian

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.dialog.GrayUpgradeDialog
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.upgrade.GrayUpgradeManagerProvider
import java.io.File
import java.util.Base64
import kotlin.random.Random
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

/**
 * The home chat's own upgrade prompt: a signed-in user opens the main page (NordaDorPageActivity), whose start-up
 * check (automatic, after its delay) finds the newer package published to the back end stand-in (standin/release) and
 * shows the gray upgrade dialog; its confirm (handleGrayUpgradeConfirm) downloads the package from the stand-in's https
 * package host, verifies its MD5, and the page's installer launcher hands it to the system installer. The JVM trusts
 * the package host's certificate (as UpgradeDownloadJobTest sets it up, before the app's HTTP clients are made).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        AppStartTest.ShadowRedLinkerHelper::class, AppStartTest.ShadowLongLink::class]
)
class HomeUpgradeJobTest {

    @Test
    fun theMainPageOffersTheNewerPackageAndItsConfirmStartsTheInstaller() {
        System.setProperty("robolectric.createActivityContexts", "true")
        trustPackageHost()
        val url = BackendStandIn.start()
        BackendStandIn.pointAppAt(url)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val newVersion = GrayUpgradeManagerProvider.getUpgradeManager().getCurrentVersionCode(app) + 1
        val apk = Random.nextBytes(4096)
        val release = """{"version_code":$newVersion,"version_name":"9.9.9","package":"${Base64.getEncoder().encodeToString(apk)}"}"""
        OkHttpClient().newCall(Request.Builder().url("$url/standin/release")
            .post(RequestBody.create(MediaType.get("application/json"), release)).build()).execute().close()

        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone()).setup().get()
        idleUntil(40_000) { (ShadowDialog.getLatestDialog() as? GrayUpgradeDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as? GrayUpgradeDialog
        assertTrue("the main page offers the upgrade", dialog?.isShowing == true)
        assertEquals(home.getString(R.string.gray_upgrade_title_default), dialog!!.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        dialog.findViewById<TextView>(R.id.tv_confirm)!!.performClick()

        // the page may start other screens first (permission requests): the installer is the package's view intent
        var install: Intent? = null
        idleUntil(30_000) {
            generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
                ?.let { install = it }
            install != null
        }
        assertEquals(Intent.ACTION_VIEW, install?.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals("${app.packageName}.fileprovider", install!!.data?.authority)
        assertArrayEquals(apk, File(app.getExternalFilesDir(null), "gray_upgrade/upgrade.apk").readBytes())
    }

    private fun idleUntil(timeoutMs: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
