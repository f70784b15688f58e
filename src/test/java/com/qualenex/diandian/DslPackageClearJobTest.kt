/*
 * Seeds one downloaded template and sends the clear_package link to SchemeDispatchActivity as a
 * VIEW intent. It then takes the one DslPlaygroundActivity intent from the app's started
 * activities. That playground is only created, since it finishes at once. The test polls for its
 * done toast before checking that download_dir is gone.
 */
package com.qualenex.diandian

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.lorvodex.dev.luke.DslPlaygroundActivity
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.SchemeDispatchActivity
import com.qualenex.diandian.preference.Settings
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * A `rebeka://luke?action=clear_package` link (the DSL playground's package action) opens the playground screen, which
 * closes at once, deletes the downloaded DSL templates and says the package is cleared.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class DslPackageClearJobTest {

    @Test
    fun clearPackageLinkDeletesTheDownloadedTemplates() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        val downloads = File(app.filesDir, "dsl_template/download_dir")
        File(downloads, "weather_card").mkdirs()
        File(downloads, "weather_card/package.json").writeText("""{"package":{"name":"weather_card"}}""")

        val link = "rebeka://luke?action=clear_package&need_login=false"
        val dispatcher = Robolectric.buildActivity(SchemeDispatchActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The dispatcher must be finishing once it has handed the link on.
        assertTrue(dispatcher.isFinishing)
        // generateSequence drains each queued start until it gets null; single fails if none of
        // them, or more than one, targets DslPlaygroundActivity.
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.toList()
            .single { it.component?.className == DslPlaygroundActivity::class.java.name }

        // create() alone is driven, since the screen is already finishing after it, and start and
        // resume are never run.
        val playground = Robolectric.buildActivity(DslPlaygroundActivity::class.java, opened).create().get()
        assertTrue(playground.isFinishing)
        val done = playground.getString(com.lorvodex.dev.tools.R.string.luke_package_clear_done)
        // Polls for up to 10 s, idling every 50 ms, for the done toast, which may come after later
        // looper turns.
        val end = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() != done && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast())
        // The whole download_dir is removed, not only the template in it.
        assertFalse(downloads.exists())
    }
}
