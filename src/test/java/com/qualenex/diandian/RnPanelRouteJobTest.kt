package com.qualenex.diandian

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.lorvodex.push.RouterManager
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.FeedBackActivity
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.reactnative.panel.RnPanelDialogFragment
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
 * A `rebeka://rn_panel` link routed while a screen is in front: the router opens the RN page it wraps as a panel on
 * that screen, whose bottom sheet shows with the RN container in it (RN content itself needs native libraries).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class RnPanelRouteJobTest {

    @Test
    fun panelLinkOpensItsSheetOnTheScreenInFront() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        // A connected Wi-Fi NetworkInfo is installed as the active network, so code that reads
        // connectivity sees a Wi-Fi connection.
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            NetworkInfo.State.CONNECTED)
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI") // the RN router's tracker reads the network's type name
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(wifi)
        (app as MainApplication).initOnCreate()
        val screen = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()

        // The inner link goes through Uri.encode so characters such as `:`, `/`, `?`, `&` and `=`
        // in it cannot be read as part of the outer link's query.
        val inner = "rebeka://rn/diandian/feedback-success?source=answer"
        RouterManager.dispatchRewritten("rebeka://rn_panel?need_login=false&url=${Uri.encode(inner)}")
        // Polls for up to 20 s of wall-clock time. Each pass sleeps 50 ms so background work can
        // post to the main looper, idles the looper to run it, then looks the fragment up again.
        val deadline = System.currentTimeMillis() + 20_000
        var panel: DialogFragment? = null
        // A null panel, a null dialog and a dialog not yet showing all count as "not yet", because
        // `!= true` covers null.
        while (panel?.dialog?.isShowing != true && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            panel = screen.supportFragmentManager.fragments.filterIsInstance<RnPanelDialogFragment>().firstOrNull()
        }
        // The message names what timed out before the `!!` on the next line would throw a bare
        // NullPointerException.
        assertNotNull("panel on the screen in front", panel)
        assertTrue(panel!!.dialog!!.isShowing)
        assertEquals(View.VISIBLE, panel.requireView().findViewById<View>(R.id.panel_container).visibility)
        // A non-zero child count shows only that something was added to the content view group.
        assertTrue(panel.requireView().findViewById<android.view.ViewGroup>(R.id.rn_content).childCount > 0)
    }
}
