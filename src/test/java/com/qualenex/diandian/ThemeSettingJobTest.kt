/*
 * Checks the settings screen's theme item through its popup menu. Picking dark is expected to
 * store the choice, set AppCompat's default night mode and recreate the screen. Picking "follow
 * system" afterwards is expected to bring back the system's night bits. Each test keeps the
 * activity controller because recreation swaps the activity it holds, and controller.get() returns
 * the current one. The helpers open the menu by clicking the item, take the popup the application
 * last showed, and inflate rows fresh from its adapter. Koin is stopped after each test, so its
 * global context does not outlive that test.
 */
package com.qualenex.diandian

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.SettingActivity
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.utils.ThemeManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The settings screen's theme item: the menu it opens offers system/dark/light; choosing dark closes the menu, stores
 * the choice, switches the app to night mode and rebuilds the screen, which shows "深色" and, opened again, ticks dark.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class ThemeSettingJobTest {

    @Test
    fun darkThemeIsStoredAppliedAndShownAgain() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        (RuntimeEnvironment.getApplication() as MainApplication).initOnCreate()
        // setup() runs the screen through create, start and resume.
        val controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val first = controller.get()
        // With nothing stored yet, the item shows the light label.
        assertEquals("浅色", themeLabel(first))

        val menu = openThemeMenu(first)
        val rows = menu.contentView.findViewById<ListView>(R.id.list_view)!!
        assertEquals(listOf("跟随系统", "深色", "浅色"), (0 until rows.adapter.count).map { rowTitle(rows, it) })
        // Position 1 is dark, given the row order asserted just above. A freshly inflated row is
        // passed as the clicked view.
        rows.performItemClick(rows.adapter.getView(1, null, rows), 1, 1L)
        // Idling runs the menu's dismissal and the recreation that the night-mode change posts.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(menu.isShowing)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        val again = controller.get()
        // A different instance proves the screen was rebuilt, not just relabelled.
        assertNotSame(first, again)
        assertEquals("深色", themeLabel(again))
        // Masking uiMode keeps only the night bits, so other mode flags do not affect the
        // comparison.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, again.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)

        val ticks = openThemeMenu(again).contentView.findViewById<ListView>(R.id.list_view)!!
        // Only the stored choice shows its check icon: index 1 (dark) is visible, and the other
        // two are gone.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE),
            (0 until ticks.adapter.count).map { ticks.adapter.getView(it, null, ticks).findViewById<View>(R.id.iv_menu_check).visibility })
    }

    @Test
    fun followingTheSystemAgainAfterDarkLeavesTheAppLight() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.initOnCreate()
        val controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        // This is read from the system resources before any choice, so the app's own night mode
        // cannot affect it.
        val systemNight = Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        openThemeMenu(controller.get()).contentView.findViewById<ListView>(R.id.list_view)!!.let { rows ->
            rows.performItemClick(rows.adapter.getView(1, null, rows), 1, 1L)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // The menu is reopened on controller.get(), because picking dark recreated the screen.
        // Position 0 is "follow system".
        openThemeMenu(controller.get()).contentView.findViewById<ListView>(R.id.list_view)!!.let { rows ->
            rows.performItemClick(rows.adapter.getView(0, null, rows), 0, 0L)
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("跟随系统", themeLabel(controller.get()))
        // Once the app follows the system again, its own night bits must equal the ones read at
        // the start.
        assertEquals(systemNight, app.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertFalse(ThemeManager.isDarkMode(app))
    }

    @After
    fun stopKoin() = org.koin.core.context.stopKoin()

    private fun themeLabel(settings: SettingActivity) =
        settings.findViewById<View>(R.id.theme_setting)!!.findViewById<TextView>(R.id.right_text).text.toString()

    /**
     * The main looper is idled first, so the popup has actually been shown before the shadow is
     * asked for the latest one.
     */
    private fun openThemeMenu(settings: SettingActivity): android.widget.PopupWindow {
        settings.findViewById<View>(R.id.theme_setting)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
    }

    /**
     * A null convertView makes the adapter build the row anew, which reflects its current state.
     */
    private fun rowTitle(rows: ListView, at: Int) =
        rows.adapter.getView(at, null, rows).findViewById<TextView>(R.id.tv_menu_title).text.toString()
}
