/*
 * Builds the protocol screen under Robolectric with the app's own application class and the
 * shadows from AppStartTest, clicks a single row, and checks the launch intent the click produces,
 * not any page that loads from it.
 */
package com.qualenex.diandian

import android.view.View
import com.qualenex.diandian.activity.ProtocolActivity
import com.qualenex.diandian.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** On the protocol screen the privacy policy row opens the web page of the privacy protocol. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class ProtocolJobTest {

    @Test
    fun privacyRowOpensThePrivacyProtocol() {
        val protocol = Robolectric.buildActivity(ProtocolActivity::class.java).setup().get()

        protocol.findViewById<View>(R.id.privacy)!!.performClick()

        // Robolectric records started activities instead of running them, so this reads the intent
        // the click left on this activity; if the click starts nothing it is null and the checks
        // below fail.
        val next = shadowOf(protocol).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, next.component?.className)
        assertEquals("https://www.portal.example/protocol?protocolName=privacy", next.getStringExtra("h5_url"))
    }
}
