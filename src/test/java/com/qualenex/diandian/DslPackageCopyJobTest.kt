/*
 * Runs the playground's package-copy link end to end under Robolectric. The test seeds one
 * template folder in app storage and sends the link through SchemeDispatchActivity. It then picks
 * the playground intent out of the started activities and creates the playground from that intent.
 * Because the main looper stays paused, the test idles it by hand at each step, then waits for the
 * completion toast and compares the copied package.json with the seeded text.
 */
package com.qualenex.diandian

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import com.lorvodex.dev.luke.DslPlaygroundActivity
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.SchemeDispatchActivity
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * A `rebeka://luke?action=copy_package` link (the DSL playground's package action) opens the playground screen, which
 * closes at once, copies the downloaded DSL templates to the shared Download/luke folder and says the export is done.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class DslPackageCopyJobTest {

    @Test
    fun copyPackageLinkCopiesTheDownloadedTemplates() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        val packageJson = """{"package":{"name":"weather_card"}}"""
        File(app.filesDir, "dsl_template/download_dir/weather_card").mkdirs()
        File(app.filesDir, "dsl_template/download_dir/weather_card/package.json").writeText(packageJson)

        // The test signs no user in, so the link carries need_login=false.
        val link = "rebeka://luke?action=copy_package&need_login=false"
        val dispatcher = Robolectric.buildActivity(SchemeDispatchActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        // Runs the work the dispatcher posted, so its start of the target screen and its own
        // finish have happened.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dispatcher.isFinishing)
        // Drains every start recorded on the application until null; single then requires exactly
        // one playground start among them.
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.toList()
            .single { it.component?.className == DslPlaygroundActivity::class.java.name }

        // Only create() is driven, since the playground is expected to finish there and copy in
        // the background.
        val playground = Robolectric.buildActivity(DslPlaygroundActivity::class.java, opened).create().get()
        assertTrue(playground.isFinishing)
        val done = playground.getString(com.lorvodex.dev.tools.R.string.luke_package_export_done)
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, idling the looper so a toast posted to the main thread can appear.
        while (ShadowToast.getTextOfLatestToast() != done && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast())
        // The copy lands under shared storage at Download/luke/template/luke/<template
        // name>/package.json.
        val copied = File(Environment.getExternalStorageDirectory(), "Download/luke/template/luke/weather_card/package.json")
        assertEquals(packageJson, copied.readText())
    }
}
