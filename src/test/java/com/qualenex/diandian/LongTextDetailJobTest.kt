/*
 * Builds LongTextDetailActivity directly from an intent carrying messageId "m1", after the same
 * privacy-flag and initOnCreate setup as the other job tests. It checks that the screen is not
 * finishing once created, and that it is finishing after its close icon is clicked.
 */
package com.qualenex.diandian

import android.content.Intent
import android.view.View
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.LongTextDetailActivity
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A long answer's full-text screen, opened with the message id it reads (its opener, the long-text answer binder, is
 * registered nowhere and nothing makes long-text answers), closed by its close icon.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class LongTextDetailJobTest {

    @Test
    fun closeIconClosesTheLongTextScreen() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()
        // Nothing in this test stores a message with id "m1" beforehand; only the extra itself is
        // given.
        val intent = Intent(app, LongTextDetailActivity::class.java).putExtra("messageId", "m1")
        val detail = Robolectric.buildActivity(LongTextDetailActivity::class.java, intent).setup().get()
        // Checked before the click, so the later isFinishing is owed to the close icon and not to
        // the screen ending itself while it starts.
        assertFalse(detail.isFinishing)

        detail.findViewById<View>(R.id.icon_close)!!.performClick()

        assertTrue(detail.isFinishing)
    }
}
