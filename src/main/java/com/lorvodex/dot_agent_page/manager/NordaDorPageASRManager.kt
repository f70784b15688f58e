/*
 * Per-activity helper that ties its cleanup to the activity lifecycle: an observer added in the
 * constructor calls release on destroy. It holds a main-thread handler, a list of bound views and
 * a weak map of pending runnables. release clears all three. reportAsrCostTimes marks three APM
 * events on the cost-time tracker.
 */
package com.lorvodex.dot_agent_page.manager

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.qualenex.diandian.R
import com.lorvodex.dots.apm.DotsASRAPMEventType
import com.lorvodex.dots.apm.DotsVoiceSearchAPMCostTimeTracker
import com.lorvodex.robust.PatchProxy
import java.util.WeakHashMap

class NordaDorPageASRManager(
    private val activity: ComponentActivity
) {

    /**
     * Posts to the main looper; release drops everything queued on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val boundViews = mutableListOf<View>()
    /**
     * Weak keys keep this map from holding views alive after they are gone.
     */
    private val pendingRunnables = WeakHashMap<View, Runnable>()

    private val longPressDuration by lazy { 300L }

    init {
        // Registering in init means the manager releases itself when the activity is destroyed,
        // with no explicit call needed.
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (PatchProxy.proxyVoid1Para(owner, this, javaClass, 82440)) return
                release()
            }
        })
    }
    fun reportAsrCostTimes() {
        if (PatchProxy.proxyVoid0Para(this, NordaDorPageASRManager::class.java, 82615)) return

        // The events are marked in a fixed order: load UI, first word, then recognition for
        // search.
        DotsVoiceSearchAPMCostTimeTracker.markEvent(DotsASRAPMEventType.TYPE_ASR_LOAD_UI)
        DotsVoiceSearchAPMCostTimeTracker.markEvent(DotsASRAPMEventType.TYPE_ASR_FIRST_WORD)
        DotsVoiceSearchAPMCostTimeTracker.markEvent(DotsASRAPMEventType.TYPE_ASR_RECOGNIZATION_FOR_SEARCH)
    }


    fun release() {
        if (PatchProxy.proxyVoid0Para(this, NordaDorPageASRManager::class.java, 82613)) return
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
        boundViews.forEach { view ->
            view.setOnTouchListener(null)
            // Clears the long-press tag along with the touch listener, so a bound view keeps no
            // state from this manager.
            view.setTag(R.id.dots_agent_input_bar_long_press_tag, null)
        }
        boundViews.clear()
        pendingRunnables.clear()
    }
}
