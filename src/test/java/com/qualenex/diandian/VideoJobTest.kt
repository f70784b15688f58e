package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.VideoActivity
import com.qualenex.diandian.model.Author
import com.qualenex.diandian.model.MessageSource
import com.qualenex.diandian.model.VideoContent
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
import java.time.Duration

/**
 * A video from an answer's sources opened in the player screen (MainService.startVideoActivity): the screen shows
 * "@author title" and sets the video up to play in ExoPlayer; the back end stand-in has no such video (404), so the
 * player's error ends in the "can't play" toast with the error icon in the player's place.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class VideoJobTest {

    @Test
    fun theVideoIsSetUpToPlayAndItsRefusalShowsTheError() {
        val backEnd = BackendStandIn.start()
        BackendStandIn.pointAppAt(backEnd)
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        val chat = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val video = VideoContent(url = backEnd.trimEnd('/') + "/video/lyon-old-town.mp4",
            source = MessageSource(author = Author(nickname = "Ana"), title = "A walk in old Lyon"))
        MainService.startVideoActivity(chat, video)
        val intent = shadowOf(chat).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()
        assertEquals("@Ana A walk in old Lyon", screen.findViewById<TextView>(R.id.tv_author_title)!!.text.toString())

        // ExoPlayer retries the failed load after delays on the looper clock: the main looper's idleFor moves it on
        val player = screen.findViewById<View>(R.id.player_view)!!
        assertEquals(View.VISIBLE, player.visibility)
        val toasts = mutableSetOf<String?>()
        val deadline = System.currentTimeMillis() + 40_000
        while (player.visibility == View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            toasts.add(ShadowToast.getTextOfLatestToast())
        }
        assertTrue("toasts: $toasts", "视频无法播放" in toasts)
        assertEquals(View.GONE, player.visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iv_error)!!.visibility)
    }
}
