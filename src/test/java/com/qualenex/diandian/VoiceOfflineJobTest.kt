package com.qualenex.diandian

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorvodex.dots.component.correction.input.DotsCorrectionInputBarView
import com.lorvodex.library.videoedit.audiorecord.REAudioRecorder2
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.nordador.errorreport.DotsCorrectionActivity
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/**
 * Voice input without a network: on the answer correction page (the voice atmosphere panel switched on by the back
 * end's AB flag, the microphone allowed), the device is offline; the user switches the bar to voice and holds its
 * "hold to talk" button, and instead of recording the page tells of the network issue.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class,
        VoiceOfflineJobTest.ShadowAudioRecorder::class]
)
class VoiceOfflineJobTest {

    /** The voice engine's native audio recorder, which can't load on the JVM: it makes no native recorder (handle 0). */
    @Implements(REAudioRecorder2::class)
    class ShadowAudioRecorder {
        @Implementation
        fun nativeCreateAudioRecorder2(): Long = 0L
    }

    @Test
    fun holdingToTalkOfflineTellsOfTheNetworkIssue() {
        BackendStandIn.putExperimentFlag("andr_dots_voice_atmosphere_enable", "true")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // the experiments are fetched at start in the background
        val fetched = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < fetched) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val chat = Robolectric.buildActivity(Activity::class.java).setup().get()
        DotsCorrectionActivity.start(chat, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), "answer-1", "session-1",
            "What does the long link carry?", "search-1", "question-1")
        val page = Robolectric.buildActivity(DotsCorrectionActivity::class.java, shadowOf(chat).nextStartedActivity)
            .setup().get()

        val bar = views(page.window.decorView).filterIsInstance<DotsCorrectionInputBarView>().single()
        views(bar).filterIsInstance<ImageView>().first().performClick()
        val holdToTalk = views(bar).filterIsInstance<TextView>().single { it.text.toString() == page.getString(R.string.voice_guide) }
        assertEquals(View.VISIBLE, holdToTalk.visibility)
        val down = SystemClock.uptimeMillis()
        holdToTalk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        holdToTalk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idle()

        // the voice error toast is a window of its own on the page (ToastUtils' toast without notification)
        val shown = Shadow.extract<ShadowWindowManagerImpl>(page.windowManager).views
            .flatMap { views(it) }.filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue("shown: $shown", page.getString(R.string.Search_ASR_Title_Network_Issue) in shown)
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
