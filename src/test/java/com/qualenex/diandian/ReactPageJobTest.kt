package com.qualenex.diandian

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.FeedBackActivity
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.spi.RouterProxyImpl
import com.lorvodex.xhsreactnative.ui.XhsReactActivity
import com.lorvodex.xhstheme.view.XYToolBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers

/**
 * An RN page opened as the program opens one (RouterProxyImpl.startTopicActivity with an xhsdiscover://rn/ link): the
 * router starts XhsReactActivity, which shows its page frame and, with no bundle to load here, its error page, whose back button closes it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class ReactPageJobTest {

    @Test
    fun rnLinkOpensTheReactScreenWhoseErrorPageClosesOnBack() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        // Set before initOnCreate so the start reads it.
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        // A connected Wi-Fi network for the shadow ConnectivityManager; newInstance takes no type
        // name, so the next line sets it by reflection.
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            NetworkInfo.State.CONNECTED)
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI") // the RN router's tracker reads the network's type name
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(wifi)
        (app as MainApplication).initOnCreate()
        val from = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()

        RouterProxyImpl().startTopicActivity(from, "xhsdiscover://rn/diandian/feedback-history")
        // The router only records the start on the source activity; the intent is read back from
        // there and built into the page by hand.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(XhsReactActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(XhsReactActivity::class.java, intent).setup().get()
        // The expected title comes from the RN library's own string resource, so the check follows
        // whatever text that resource holds.
        val title = page.getString(com.lorvodex.xhsreactnative.R.string.xyreactnative_server_eror)
        val deadline = System.currentTimeMillis() + 20_000
        var bar: XYToolBar? = null
        // Polls every 50 ms for up to 20 seconds, idling the main looper each time; a timeout
        // leaves bar null and the assertNotNull fails.
        while (bar == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            bar = page.findViewById<View>(com.lorvodex.xhsreactnative.R.id.xhs_theme_actionBar) as? XYToolBar
        }
        assertNotNull("error page", bar)
        assertEquals(title, bar!!.titleView?.text?.toString())
        // The looper is idled after the click so that any posted close runs before isFinishing is
        // read.
        page.findViewById<View>(com.lorvodex.xhsreactnative.R.id.back_btn)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the error page's back button closes the screen", page.isFinishing)
    }
}
