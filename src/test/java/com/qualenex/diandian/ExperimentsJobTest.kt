package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.dev.exp.ExperimentFlagEditorActivity
import com.lorvodex.dev.exp.ExperimentsSettingActivity
import com.lorvodex.push.RouterManager
import com.qualenex.backend.standin.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.lorvodex.dev.tools.R as DevR

/**
 * The experiments screen, opened by a `rebeka://exp_setting` link for a signed-in user (the router's
 * MainService.startExperimentsSettingActivity): it lists the experiment flags the app has read since it started; text
 * typed into its search box narrows the list to the flags whose value holds it, and a flag tapped opens its editor showing the
 * flag's value.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class ExperimentsJobTest {

    @Test
    fun aFlagSearchedOnTheExperimentsScreenOpensItsEditor() {
        BackendStandIn.pointAppAt(BackendStandIn.start())
        signInByPhone()
        val app = RuntimeEnvironment.getApplication()
        RouterManager.dispatchRewritten("rebeka://exp_setting")
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ExperimentsSettingActivity::class.java.name, opened.component?.className)
        val screen = Robolectric.buildActivity(ExperimentsSettingActivity::class.java, opened).setup().get()
        val list = screen.findViewById<RecyclerView>(DevR.id.exp_recycler_view)!!
        val all = flags(list)
        assertTrue(all.size > 1)

        // The search matches the flags' values: a value no other flag's value holds keeps that flag only.
        val wanted = all.first { flag -> all.count { flag.second.lowercase() in it.second.lowercase() } == 1 }
        screen.findViewById<EditText>(DevR.id.search_flags)!!.setText(wanted.second)
        val found = flags(list)
        assertEquals(listOf(wanted), found)

        list.getChildAt(0).performClick()
        val editorIntent = shadowOf(screen).nextStartedActivity
        assertEquals(ExperimentFlagEditorActivity::class.java.name, editorIntent.component?.className)
        val editor = Robolectric.buildActivity(ExperimentFlagEditorActivity::class.java, editorIntent).setup().get()
        assertEquals(View.GONE, editor.findViewById<View>(DevR.id.et_add_key)!!.visibility)
        assertEquals(found.single().second, editor.findViewById<EditText>(DevR.id.et_flag_value)!!.text.toString())
    }

    /** The list's rows, laid out in full: each flag's name and the value its row holds. */
    private fun flags(list: RecyclerView): List<Pair<String, String>> {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.findViewById<TextView>(DevR.id.tv_exp_flag)!!.text.toString() to it.findViewById<TextView>(DevR.id.tv_exp_value)!!.text.toString()
        }
    }

    private val codeBoxes = listOf(R.id.code_input_one, R.id.code_input_two, R.id.code_input_three, R.id.code_input_four,
        R.id.code_input_five, R.id.code_input_six)
}
