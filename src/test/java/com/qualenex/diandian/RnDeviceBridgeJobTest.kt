/*
 * Registers the system parts the bridge's device calls need with Robolectric's shadow package
 * manager: a resolvable notification-settings activity and an installed app with a launcher entry.
 * It then makes each call on a thread of its own. Vibration is read off the shadow vibrator at
 * once, the settings intent is polled for on the page, and the other app's start is read from the
 * application's started activities.
 */
package com.qualenex.diandian

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.Settings
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowVibrator

/**
 * An RN page's device calls through the XYRNBridge module of the app's RN package list (answered by the basic RN
 * bridge): `vibrate` makes the phone vibrate, `openXhsNotificationSettings` opens the system's notification settings
 * for the app, and `openThirdApp` opens another app on the phone by its package.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class RnDeviceBridgeJobTest {

    @Test
    fun theRnPageVibratesAndOpensTheNotificationSettingsAndAnotherApp() {
        val page = rnPage()
        val app = RuntimeEnvironment.getApplication()
        // The system settings app's notification page.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "com.android.settings.AppNotificationSettings" } })
        val bridge = rnModule(page, "XYRNBridge")

        rnOnModulesThread { rnCall(bridge, "invoke", JavaOnlyMap.of("method", "vibrate", "args", JavaOnlyMap()), wait = false) }
        // The cast to ShadowVibrator gives access to isVibrating, which the vibrate call must have
        // set by the time its thread is joined.
        val vibrator = shadowOf(app.getSystemService(android.os.Vibrator::class.java)) as ShadowVibrator
        assertTrue("the phone vibrates", vibrator.isVibrating)

        rnOnModulesThread {
            rnCall(bridge, "invoke", JavaOnlyMap.of("method", "openXhsNotificationSettings", "args", JavaOnlyMap()), wait = false)
        }
        var settings: Intent? = null
        val end = System.currentTimeMillis() + 10_000
        // Idles in 50 ms steps for up to 10 seconds, reading the page's started activities each
        // time; a timeout leaves settings null and assertNotNull fails.
        while (settings == null && System.currentTimeMillis() < end) {
            rnIdle()
            settings = shadowOf(page).nextStartedActivity
        }
        assertNotNull("a settings screen opens", settings)
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings!!.action)
        // The extra names the app's own package, so the settings page opened is the app's.
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        // Another app on the phone, with its launcher screen.
        val maps = ComponentName("com.example.maps", "com.example.maps.MainActivity")
        // Registers the activity and a MAIN/LAUNCHER filter for it, so the package has a launcher
        // screen to resolve.
        shadowOf(app.packageManager).addActivityIfNotPresent(maps)
        shadowOf(app.packageManager).addIntentFilterForActivity(maps,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        rnOnModulesThread {
            rnCall(bridge, "invoke", JavaOnlyMap.of("method", "openThirdApp", "args", JavaOnlyMap.of("packageName", "com.example.maps")), wait = false)
        }
        // Read from the application rather than the page, as this start is recorded there.
        assertEquals(maps, shadowOf(app).nextStartedActivity?.component)
    }
}
