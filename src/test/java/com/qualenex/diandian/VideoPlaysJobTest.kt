package com.qualenex.diandian

import android.net.Uri
import android.os.Looper
import android.view.View
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.VideoActivity
import com.qualenex.diandian.model.Author
import com.qualenex.diandian.model.MessageSource
import com.qualenex.diandian.model.VideoContent
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/**
 * A clip the player screen can read (VideoActivity over ExoPlayer's extractors): a one-second WAV the test writes byte
 * by byte is read, the loading spinner goes away with no error and the player stays in place, and a tap on the playing clip pauses it (the pause icon
 * shows) and a second tap plays it again (the icon goes). A clip the extractors can't read ends in the error instead.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class VideoPlaysJobTest {

    /** 16-bit mono PCM at 8 kHz, one second of a 440 Hz tone, in a RIFF/WAVE container. */
    private fun wav(file: File): File {
        val rate = 8000
        val pcm = ByteBuffer.allocate(rate * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until rate) pcm.putShort((Math.sin(2 * Math.PI * 440 * i / rate) * 8000).toInt().toShort())
        val head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        head.put("RIFF".toByteArray()).putInt(36 + pcm.capacity()).put("WAVE".toByteArray())
        head.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2)
            .putShort(2).putShort(16)
        head.put("data".toByteArray()).putInt(pcm.capacity())
        file.writeBytes(head.array() + pcm.array())
        return file
    }

    @Test
    fun aClipItCanReadPlaysAndATapPausesIt() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()
        val chat = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val clip = wav(File(app.cacheDir, "tone.wav"))
        MainService.startVideoActivity(chat, VideoContent(url = Uri.fromFile(clip).toString(),
            source = MessageSource(author = Author(nickname = "Ana"), title = "A tone")))
        val screen = Robolectric.buildActivity(VideoActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()

        val spinner = screen.findViewById<View>(R.id.loading_indicator)!!
        val player = screen.findViewById<View>(R.id.player_view)!!
        val pause = screen.findViewById<View>(R.id.iv_pause)!!
        val toasts = mutableSetOf<String?>()
        val deadline = System.currentTimeMillis() + 30_000
        // the spinner goes once the player is ready (or has failed, which also hides the player)
        while (spinner.visibility == View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            toasts.add(ShadowToast.getTextOfLatestToast())
        }
        assertEquals(View.GONE, spinner.visibility)
        assertFalse("toasts: $toasts", "视频无法播放" in toasts)
        assertEquals(View.VISIBLE, player.visibility)
        assertEquals(View.GONE, pause.visibility)

        player.performClick()
        assertEquals(View.VISIBLE, pause.visibility)
        player.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, pause.visibility)
    }
}
