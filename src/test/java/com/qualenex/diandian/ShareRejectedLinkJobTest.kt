/*
 * Launches ShareActivity with a link whose host is sharex, with no clip and no back end set up. It
 * pumps the main looper until the activity is finishing, then checks that the share session ended
 * ready and empty.
 */
package com.qualenex.diandian

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.qualenex.diandian.activity.ShareActivity
import com.qualenex.diandian.share.ShareSession
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A share link of another host than rebeka://share is refused: the share session starts with no share. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class ShareRejectedLinkJobTest {

    @Test
    fun linkOfAnotherHostKeepsNoShare() {
        // The host sharex starts with share, so this also shows that a host which merely begins
        // with share is refused.
        val share = Robolectric.buildActivity(ShareActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("rebeka://sharex?appId=xiaohongshu"))).setup().get()
        val end = System.currentTimeMillis() + 30_000
        while (!share.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Both asserts matter: ready with no data is the refusal, while not ready would mean the
        // session was never settled.
        assertTrue(ShareSession.isSessionReady())
        assertNull(ShareSession.takeShareData())
    }
}
