package com.qualenex.diandian

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorvodex.dots.component.correction.input.DotsCorrectionInputBarView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.errorreport.DotsCorrectionActivity
import com.qualenex.diandian.preference.Settings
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

/**
 * The answer correction report: DotsCorrectionActivity.start keeps the answer's screenshot and opens the page, the user
 * writes what is wrong and taps submit. The marked-up screenshot goes to the feedback image upload first (the upload
 * permit names the stand-in's upload host, whose certificate the test trusts), then the report with the picture's file
 * id goes to the back end (user/feedback); only its acceptance closes the page (a failure shows a toast and stays).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class CorrectionJobTest {

    @Test
    fun theCorrectionWithItsPictureIsSentAndThePageCloses() {
        trustPackageHost()
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        val chat = Robolectric.buildActivity(Activity::class.java).setup().get()
        DotsCorrectionActivity.start(chat, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), "answer-1", "session-1",
            "What does the long link carry?", "search-1", "question-1")
        val page = Robolectric.buildActivity(DotsCorrectionActivity::class.java, shadowOf(chat).nextStartedActivity)
            .setup().get()

        val bar = views(page.window.decorView).filterIsInstance<DotsCorrectionInputBarView>().single()
        bar.text = "The answer names the wrong carrier."
        val submit = page.getString(R.string.feedback_submit)
        views(bar).filterIsInstance<TextView>().single { it.text.toString() == submit }.performClick()

        val deadline = System.currentTimeMillis() + 30_000
        while (!page.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("latest toast: ${ShadowToast.getTextOfLatestToast()}", page.isFinishing)
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
