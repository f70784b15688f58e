/*
 * Checks that the model picked on the debug screen is stored, shown again and read by the network
 * layer. The test opens DebugActivity through MainService and reads the model row's default label.
 * It opens the picker dialog, chooses index 2 and confirms that the dialog closed and the row
 * shows the new label. It destroys that activity, then builds a new one from the same intent and
 * finds the label kept. Finally it runs NetworkConstant.setupNetworkEnv from a zeroed
 * pipelineNumberId and checks that the stored pick becomes the pipeline id.
 */
package com.qualenex.diandian

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.qualenex.common.constant.NetworkConstant
import com.qualenex.diandian.activity.DebugActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The debug screen's model row: the model picked in its list is shown on the row, stored, shown again when the screen
 * is opened anew, and is the pipeline the network layer sends with questions after its next set-up.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    application = MainApplication::class,
    shadows = [AppStartTest.ShadowReLinker::class, AppStartTest.ShadowXyLog::class, AppStartTest.ShadowConfigNative::class,
        AppStartTest.ShadowABNative::class, AppStartTest.ShadowAdvertiseApplication::class]
)
class DebugModelJobTest {

    @Test
    fun pickedModelIsStoredAndShownAgain() {
        val app = RuntimeEnvironment.getApplication()
        MainService.startDebugActivity(app)
        // The same intent opens both instances, so any difference in the shown label can only come
        // from stored state and not from extras.
        val opening = shadowOf(app).nextStartedActivity
        val first = Robolectric.buildActivity(DebugActivity::class.java, opening).setup()
        assertEquals("默认模型", first.get().findViewById<TextView>(R.id.tv_model)!!.text.toString())

        first.get().findViewById<View>(R.id.layout_model)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The picker must be an AlertDialog; any other dialog class makes this cast throw.
        val list = ShadowDialog.getLatestDialog() as AlertDialog
        // The label at index 2 is checked first, so the click below is known to hit that entry.
        assertEquals("模型2", list.listView.adapter.getItem(2).toString())
        list.listView.performItemClick(null, 2, 2L)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(list.isShowing)
        assertEquals("模型2", first.get().findViewById<TextView>(R.id.tv_model)!!.text.toString())
        // The first instance is taken fully through pause, stop and destroy before the second
        // opens, so nothing carries over in the live activity.
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(DebugActivity::class.java, opening).setup().get()
        assertEquals("模型2", again.findViewById<TextView>(R.id.tv_model)!!.text.toString())
        // Resetting to 0 first means the 2 asserted below can only come from setupNetworkEnv
        // reading the stored pick, not from a leftover value.
        NetworkConstant.pipelineNumberId = 0
        NetworkConstant.setupNetworkEnv()
        assertEquals(2, NetworkConstant.pipelineNumberId)
    }
}
