/*
 * Builds the debug-menu action lists for APM and UBT tracking. Each list holds a log-printing
 * switch, a clickable log-level entry and a test-pipeline reporting switch. Every action reads its
 * starting value from TrackerConfigKV once, when the list is built. When the devkit later creates
 * an action's view, the action's listener hooks the last SwitchCompat or TextView inside that
 * view. Toggles are then written straight back to TrackerConfigKV, and taps on the level entry
 * open TrackLogLevelActivity. Both builders share only levelNames and the TrackerConfigKV store.
 */
package com.lorvodex.smarttracking.config

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.lorvodex.devkit.ActionChangedListener
import com.lorvodex.devkit.action.ClickDevkitAction
import com.lorvodex.devkit.action.DevkitAction
import com.lorvodex.devkit.action.SwitchDevkitAction
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.ext.childrenSequence

/**
 * 调试用配置
 */
class TrackerConfig {

    companion object {

        /**
         * Maps a stored log level of 0, 1 or 2 to its display name. Any other stored value, for
         * example 3, makes the lookup return null, so the label's string template prints the text
         * "null".
         */
        val levelNames = hashMapOf(
                0 to "精简版",
                1 to "常规版",
                2 to "详细版"
        )

        fun getApmLogConfigList(): List<DevkitAction> {
            // When PatchProxy reports the call as supported, the list it carries is returned
            // through an unchecked cast and nothing below runs.
            val result = PatchProxy.proxy0Para(this, TrackerConfig.Companion::class.java, 45089)
            if (result.isSupported) {
                return result.result as List<DevkitAction>
            }
            val configList = java.util.ArrayList<DevkitAction>()

            // The value is read once here, so the switch starts from the stored state at build
            // time, passed as the string "true" or "false".
            val apmLogEnable = TrackerConfigKV.isApmLogEnable()

            configList.add(SwitchDevkitAction("APM埋点", "打印日志 （实时生效）", apmLogEnable.toString(), object : ActionChangedListener {
                override fun onActionChanged(createdView: View) {
                    // The listener body is also skipped when PatchProxy handles the call.
                    if (PatchProxy.proxyVoid1Para(createdView, this, javaClass, 44971)) {
                        return
                    }
                    // Only the last SwitchCompat yielded by childrenSequence gets the listener. If
                    // the created view contains none, toggling is never persisted. Each change is
                    // written immediately through TrackerConfigKV.
                    createdView.childrenSequence.filterIsInstance<SwitchCompat>().lastOrNull()?.setOnCheckedChangeListener { button, isChecked ->
                        if (PatchProxy.proxyVoid2Para(button, isChecked, null, javaClass, 44972)) {
                            return@setOnCheckedChangeListener
                        }
                        TrackerConfigKV.setApmLogEnable(isChecked)
                    }
                }
            }))

            // The label is composed only here, so it keeps showing this level until the list is
            // built again, even after the level is changed elsewhere.
            val apmLogLevel = TrackerConfigKV.getApmLogLevel()

            configList.add(
                    ClickDevkitAction("APM埋点", "日志详细程度 ：${levelNames[apmLogLevel]}（点击切换 + 实时生效）", "true", object : ActionChangedListener {
                        override fun onActionChanged(createdView: View) {
                            if (PatchProxy.proxyVoid1Para(createdView, this, javaClass, 45008)) {
                                return
                            }
                            // A tap does not change the level here. It only opens
                            // TrackLogLevelActivity, where the level is presumably chosen.
                            createdView.childrenSequence.filterIsInstance<TextView>().lastOrNull()?.setOnClickListener(View.OnClickListener {
                                if (PatchProxy.proxyVoid1Para(it, null, javaClass, 45009)) {
                                    return@OnClickListener
                                }
                                // If no Application is available, the tap does nothing.
                                val app = XYUtilsCenter.getApplication()

                                if (app != null) {
                                    val intent = Intent(app, TrackLogLevelActivity::class.java)
                                    // NEW_TASK is required because the activity is started from an
                                    // Application context rather than an Activity.
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    app.startActivity(intent)
                                }
                            })
                        }
                    }))

            // The offline flag is stored like the other switches; the label marks it as taking
            // effect only after a cold start.
            val apmTrackOffline = TrackerConfigKV.isApmTrackOffline()
            configList.add(SwitchDevkitAction("APM埋点", "上报到测试链路 （冷启生效）", apmTrackOffline.toString(), object : ActionChangedListener {
                override fun onActionChanged(createdView: View) {

                    if (PatchProxy.proxyVoid1Para(createdView, this, javaClass, 45037)) {
                        return
                    }
                    createdView.childrenSequence.filterIsInstance<SwitchCompat>().lastOrNull()?.setOnCheckedChangeListener { button, isChecked ->
                        if (PatchProxy.proxyVoid2Para(button, isChecked, null, javaClass, 45040)) {
                            return@setOnCheckedChangeListener
                        }
                        TrackerConfigKV.setApmTrackOffline(isChecked)
                    }
                }
            }))
            // The list always holds three actions in this order: log switch, level entry, offline
            // switch.
            return configList
        }

        /**
         * Mirrors getApmLogConfigList but reads and writes the UBT keys and uses its own
         * PatchProxy ids.
         */
        fun getUbtLogConfigList(): List<DevkitAction> {
            val result = PatchProxy.proxy0Para(this, TrackerConfig.Companion::class.java, 45090)
            if (result.isSupported) {
                return result.result as List<DevkitAction>
            }
            val configList = java.util.ArrayList<DevkitAction>()

            val ubtLogEnable = TrackerConfigKV.isUbtLogEnable()

            configList.add(SwitchDevkitAction("UBT埋点", "打印日志 （实时生效）", ubtLogEnable.toString(), object : ActionChangedListener {
                override fun onActionChanged(createdView: View) {
                    if (PatchProxy.proxyVoid1Para(createdView, this, javaClass, 45047)) {
                        return
                    }
                    createdView.childrenSequence.filterIsInstance<SwitchCompat>().lastOrNull()?.setOnCheckedChangeListener { button, isChecked ->
                        if (PatchProxy.proxyVoid2Para(button, isChecked, null, javaClass, 45048)) {
                            return@setOnCheckedChangeListener
                        }
                        TrackerConfigKV.setUbtLogEnable(isChecked)
                    }
                }
            }))

            val ubtLogLevel = TrackerConfigKV.getUbtLogLevel()

            configList.add(
                    ClickDevkitAction("UBT埋点", "日志详细程度 ：${levelNames[ubtLogLevel]}（点击切换 + 实时生效）", "true", object : ActionChangedListener {
                        override fun onActionChanged(createdView: View) {
                            if (PatchProxy.proxyVoid1Para(createdView, this, javaClass, 45059)) {
                                return
                            }
                            createdView.childrenSequence.filterIsInstance<TextView>().lastOrNull()?.setOnClickListener(View.OnClickListener {
                                if (PatchProxy.proxyVoid1Para(it, null, javaClass, 45061)) {
                                    return@OnClickListener
                                }
                                // Same click path as the APM level entry, so both entries open the
                                // same activity.
                                val app = XYUtilsCenter.getApplication()

                                if (app != null) {
                                    val intent = Intent(app, TrackLogLevelActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    app.startActivity(intent)
                                }
                            })
                        }
                    }))


            val ubtTrackOffline = TrackerConfigKV.isUbtTrackOffline()
            configList.add(SwitchDevkitAction("UBT埋点", "上报到测试链路 （冷启生效）", ubtTrackOffline.toString(), object : ActionChangedListener {
                override fun onActionChanged(createdView: View) {
                    if (PatchProxy.proxyVoid1Para(createdView, this, javaClass, 45074)) {
                        return
                    }
                    createdView.childrenSequence.filterIsInstance<SwitchCompat>().lastOrNull()?.setOnCheckedChangeListener { button, isChecked ->
                        if (PatchProxy.proxyVoid2Para(button, isChecked, null, javaClass, 45075)) {
                            return@setOnCheckedChangeListener
                        }
                        TrackerConfigKV.setUbtTrackOffline(isChecked)
                    }
                }
            }))
            // Returns the same three-action layout as the APM list.
            return configList
        }

    }


}
