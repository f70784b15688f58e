package com.qualenex.diandian

import android.Manifest
import android.net.Uri
import android.os.Looper
import android.provider.Settings as SystemSettings
import android.view.View
import android.widget.TextView
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.EditProfileActivity
import com.qualenex.diandian.preference.Settings
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy

/**
 * The edit-profile screen's location row on a phone where location is not allowed: the row reads "未授权"; a tap
 * shows the location permission guide, whose "去授权定位" opens the app's page in the system settings; once the user
 * allows location there and comes back, the screen asks the location service (lbs over the Tencent location SDK
 * stand-in) for a fix and the row shows the place of the fix the SDK gives.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class ProfileLocationSettingsJobTest {

    @Test
    fun locationAllowedInTheSettingsLocatesTheRow() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()

        val controller = Robolectric.buildActivity(EditProfileActivity::class.java).setup()
        val screen = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val row = screen.findViewById<View>(R.id.location_item)!!
        val value = row.findViewById<TextView>(R.id.tv_value)!!
        assertEquals("未授权", value.hint.toString())

        row.performClick()
        val guide = ShadowDialog.getLatestDialog()!!
        assertEquals("开启位置权限", guide.findViewById<TextView>(R.id.tv_title).text.toString())
        guide.findViewById<View>(R.id.tv_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(screen).nextStartedActivity!!
        assertEquals(SystemSettings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.fromParts("package", app.packageName, null), settings.data)

        // The user allows location on the app's settings page and comes back to the screen.
        controller.pause().stop()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        controller.restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("定位中...", value.text.toString())

        TencentLocationManager.getInstance(app).setLocation(fix(31.2304, 121.4737))
        val end = System.currentTimeMillis() + 20_000
        while (value.text.toString() != "31.23, 121.47" && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("31.23, 121.47", value.text.toString())
    }

    /** A fix as the SDK's engine reports one: WGS84 coordinates from the GPS. */
    private fun fix(latitude: Double, longitude: Double) = Proxy.newProxyInstance(javaClass.classLoader,
        arrayOf(TencentLocation::class.java)) { _, method, _ ->
        when (method.name) {
            "getLatitude" -> latitude
            "getLongitude" -> longitude
            "getProvider", "getSourceProvider" -> "gps"
            "getTime" -> System.currentTimeMillis()
            else -> when (method.returnType) {
                Double::class.javaPrimitiveType -> 0.0
                Float::class.javaPrimitiveType -> 0f
                Int::class.javaPrimitiveType -> 0
                Long::class.javaPrimitiveType -> 0L
                else -> ""
            }
        }
    } as TencentLocation
}
