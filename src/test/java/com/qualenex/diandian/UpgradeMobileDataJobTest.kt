package com.qualenex.diandian

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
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
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The network the device is on, read by the upgrade's start-up check: an upgrade offered for pre-download is fetched
 * silently on Wi-Fi, but on mobile data the main page asks first ("using mobile data") and nothing is downloaded
 * until the user taps "continue download", which then downloads and verifies the package for the installer.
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
class UpgradeMobileDataJobTest {

    @Test
    fun onMobileDataThePreDownloadWaitsForTheUsersConfirm() {
        System.setProperty("robolectric.createActivityContexts", "true")
        trustPackageHost()
        val url = BackendStandIn.start()
        BackendStandIn.pointAppAt(url)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // A connected TYPE_MOBILE network is the state that sends the upgrade down the ask-first
        // path.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED))
        // One above the installed code, so the release counts as newer: an installed 120 is
        // offered 121.
        val newVersion = GrayUpgradeManagerProvider.getUpgradeManager().getCurrentVersionCode(app) + 1
        // Random bytes, so the byte-for-byte check at the end proves the file came from this
        // release and not from an earlier run.
        val apk = Random.nextBytes(4096)
        val release = """{"version_code":$newVersion,"version_name":"9.9.9","pre_download":true,
            "package":"${Base64.getEncoder().encodeToString(apk)}"}"""
        // Published before the main page is built, so the page's start-up check already sees the
        // release; the response body is not read, only closed.
        OkHttpClient().newCall(Request.Builder().url("$url/standin/release")
            .post(RequestBody.create(MediaType.get("application/json"), release)).build()).execute().close()

        val home = Robolectric.buildActivity(NordaDorPageActivity::class.java, signInByPhone()).setup().get()
        // Polls for up to 40 s but does not fail on timeout, so the assertion on the next lines
        // reports a dialog that never showed.
        idleUntil(40_000) { (ShadowDialog.getLatestDialog() as? GrayUpgradeDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as? GrayUpgradeDialog
        assertTrue("the main page asks before downloading", dialog?.isShowing == true)
        assertEquals(home.getString(R.string.gray_upgrade_mobile_title), dialog!!.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        val downloaded = File(app.getExternalFilesDir(null), "gray_upgrade/upgrade.apk")
        // Checked while the dialog is still up and before the click, so a missing file shows that
        // the download waited for the confirm.
        assertFalse("nothing downloaded over mobile data before the confirm", downloaded.exists())
        val confirm = dialog.findViewById<TextView>(R.id.tv_confirm)!!
        assertEquals(home.getString(R.string.gray_upgrade_continue_download), confirm.text.toString())
        confirm.performClick()

        var install: Intent? = null
        idleUntil(30_000) {
            // Drains started activities until the first ACTION_VIEW one; any intents started
            // before it are consumed and dropped.
            generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
                ?.let { install = it }
            install != null
        }
        assertEquals("application/vnd.android.package-archive", install?.type)
        // Byte-for-byte equality with the 4096 random bytes shows the Base64 package was decoded
        // and saved whole.
        assertArrayEquals(apk, downloaded.readBytes())
    }

    /**
     * Ends silently at the deadline; callers rely on their own assertions. Each round takes at
     * least 50 ms, so 40 000 ms allows at most about 800 rounds.
     */
    private fun idleUntil(timeoutMs: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            // The real sleep lets work on other threads progress; idle() alone runs only tasks
            // already posted to the main looper.
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
