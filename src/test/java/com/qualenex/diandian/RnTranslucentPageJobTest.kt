package com.qualenex.diandian

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.lorvodex.push.RouterManager
import com.lorvodex.xhsreactnative.ui.XhsReactTranslucentActivity
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.preference.Settings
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
 * An RN link asking for a transparent background (`background_transparent_v2`) with a half shadow, routed as the program
 * routes one: the translucent RN screen opens, its page see-through, with the half-height rounded shadow sheet at its bottom.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class RnTranslucentPageJobTest {

    @Test
    fun transparentRnLinkOpensTheTranslucentScreenWithItsHalfShadow() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            NetworkInfo.State.CONNECTED)
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI") // the RN router's tracker reads the network's type name
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(wifi)
        (app as MainApplication).initOnCreate()

        RouterManager.dispatchRewritten("rebeka://rn/diandian/member-card?need_login=false&background_transparent_v2=true" +
            "&halfShadow=true&halfShadowHeight=0.5&halfShadowCorner=16&halfShadowColor=${Uri.encode("#FFFFFF")}")
        val intent = generateSequence { shadowOf(app).nextStartedActivity }
            .first { it.component?.className == XhsReactTranslucentActivity::class.java.name }

        // The shadow sheet is laid under the RN view as the screen is created, before the bundle loads.
        val controller = Robolectric.buildActivity(XhsReactTranslucentActivity::class.java, intent).create()
        val page = controller.get()
        val shadow = page.shadowView
        assertNotNull("half shadow", shadow)
        assertTrue(shadow!!.parent === page.rootView)
        assertEquals(View.VISIBLE, shadow.visibility)
        val params = shadow.layoutParams as FrameLayout.LayoutParams
        assertEquals(Gravity.BOTTOM, params.gravity)
        assertEquals(page.resources.displayMetrics.heightPixels / 2, params.height)
        assertEquals(Color.WHITE, (shadow.background as GradientDrawable).color!!.defaultColor)
        controller.start().resume().visible()
        shadowOf(Looper.getMainLooper()).idle()
        // The page itself stays see-through: the screen behind shows around the sheet.
        assertEquals(Color.TRANSPARENT, (page.rootView.background as ColorDrawable).color)
    }
}
