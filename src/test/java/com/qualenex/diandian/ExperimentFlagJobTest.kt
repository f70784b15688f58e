package com.qualenex.diandian

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.dev.exp.ExperimentsSettingActivity
import com.lorvodex.dev.tools.R
import com.qualenex.backend.standin.BackendStandIn
import com.qualenex.diandian.activity.SchemeDispatchActivity
import com.qualenex.diandian.preference.Settings
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The experiments screen, opened by a `rebeka://exp_setting` link, lists the AB flag the back end assigned the device
 * when the app fetched its experiments at start (the screen's search and flag editor: ExperimentsJobTest).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class ExperimentFlagJobTest {

    @Test
    fun flagAssignedByTheBackEndIsListed() {
        BackendStandIn.putExperimentFlag("dots_home_card_style", "compact")
        BackendStandIn.pointAppAt(BackendStandIn.start())
        Settings.setShowUserPrivacy(true)
        val app = RuntimeEnvironment.getApplication()
        (app as MainApplication).initOnCreate()

        val link = "rebeka://exp_setting?need_login=false"
        Robolectric.buildActivity(SchemeDispatchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.toList()
            .single { it.component?.className == ExperimentsSettingActivity::class.java.name }

        // The flags are fetched at start in the background: the screen lists what has arrived when it opens.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            val screen = Robolectric.buildActivity(ExperimentsSettingActivity::class.java, opened).setup().get()
            if (flagRow(screen.findViewById(R.id.exp_recycler_view)!!, "dots_home_card_style") != null) return
            Thread.sleep(200)
        }
        fail("the experiments screen lists no dots_home_card_style")
    }

    /** The list row of [flag], laying the list out as a screen would; null when the list has none. */
    private fun flagRow(list: RecyclerView, flag: String): View? {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_exp_flag)?.text?.toString() == flag }
    }
}
