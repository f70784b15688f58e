/*
 * Sets up global fluency monitoring once per process. install binds the runtime context, builds
 * the evaluator from the screen refresh rate, creates a LooperMonitor on the main looper and adds
 * JankStackSampler as a listener. It then registers activity lifecycle callbacks that count
 * resumed activities. When the count leaves zero, these callbacks start frame monitoring, the
 * evaluator, foreground state and the HUD, and when it returns to zero they stop them. The most
 * recently resumed activity is held weakly so that setHudEnabled can attach the HUD later.
 */
package com.qualenex.common.fluency

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import com.qualenex.common.fluency.context.AppLaunchStage
import com.qualenex.common.fluency.context.FluencyRuntimeContext
import com.qualenex.common.fluency.evaluator.GlobalFluencyEvaluator
import com.qualenex.common.fluency.hud.FpsHud
import com.qualenex.common.matrix.core.LooperMonitor
import com.lorvodex.xhs.log.XHSLog
import java.lang.ref.WeakReference

/**
 * 全局流畅度监控对外入口。
 */
object FpsMonitorInitializer {

    private const val TAG = "dian-FpsInit"

    /** 已 resume 的 Activity 计数；从 0 变化时启停帧监控、评估器、前台状态与 HUD。 */
    private var resumedCount = 0
    private var mainLooperMonitor: LooperMonitor? = null

    /**
     * Weak so that a finished activity can still be collected; set on each resume, cleared when
     * the resumed count reaches zero, and read by setHudEnabled.
     */
    private var topActivityRef: WeakReference<Activity>? = null

    /** 全局流畅度评估器。 */
    private var globalEvaluator: GlobalFluencyEvaluator? = null

    /** HUD 是否显示；由 [install] 与 [setHudEnabled] 设置。 */
    private var enableHud: Boolean = false
    private val hud = FpsHud()

    @Volatile
    private var installed = false

    /**
     * 安装入口。
     * 幂等：安装后重复调用无副作用。
     */
    fun install(application: Application, enableMonitor: Boolean, enableHud: Boolean) {
        // A call with enableMonitor false leaves installed unset, so a later call with true can
        // still install.
        if (installed || !enableMonitor) return
        installed = true
        FpsMonitorInitializer.enableHud = enableHud
        val refreshRate = FluencyConst.screenRefreshRate(application)
        XHSLog.infoAppLog(
            TAG,
            "install: enableMonitor=$enableMonitor enableHud=$enableHud refreshRate=$refreshRate"
        )

        FluencyRuntimeContext.bind(application)
        AppLaunchStage.installIdleSwitcher()

        // The evaluator only runs between the first resume and the pause that brings the count
        // back to zero.
        globalEvaluator = GlobalFluencyEvaluator(refreshRate)

        mainLooperMonitor = LooperMonitor(Looper.getMainLooper())
        // Called on the LooperMonitor type rather than on the instance just created;
        // JankStackSampler then receives message start and end events.
        LooperMonitor.addListener(JankStackSampler)

        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

            override fun onActivityStarted(activity: Activity) = Unit

            override fun onActivityResumed(activity: Activity) {
                // Runs on every resume, even when monitoring is already running, so each
                // foreground activity is attached.
                MainThreadFrameMonitor.attachActivity(activity)
                // Android pauses the old activity before resuming the new one, so navigating from
                // A to B moves the count 1→0→1 and briefly stops and restarts monitoring.
                if (resumedCount == 0) {
                    MainThreadFrameMonitor.start()
                    globalEvaluator?.start()
                }
                resumedCount++
                topActivityRef = WeakReference(activity)
                FluencyRuntimeContext.setForeground(true)
                AppLaunchStage.markFirstFrame()
                // Reads the object field, not the install parameter of the same name, so changes
                // made by setHudEnabled take effect here.
                if (FpsMonitorInitializer.enableHud) {
                    hud.attach(activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                // Clamped so that a pause without a matching counted resume, such as an activity
                // resumed before install, cannot push the count negative.
                resumedCount = (resumedCount - 1).coerceAtLeast(0)
                if (resumedCount == 0) {
                    if (FpsMonitorInitializer.enableHud) {
                        hud.detach()
                    }
                    globalEvaluator?.stop()
                    MainThreadFrameMonitor.stop()
                    FluencyRuntimeContext.setForeground(false)
                    topActivityRef = null
                }
            }

            // Detaches on both stop and destroy, because attachActivity runs again on every
            // resume.
            override fun onActivityStopped(activity: Activity) {
                MainThreadFrameMonitor.detachActivity(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

            override fun onActivityDestroyed(activity: Activity) {
                MainThreadFrameMonitor.detachActivity(activity)
            }
        })
    }

    /**
     * 仅动态切换 HUD 显示开关；未安装时不生效。
     */
    fun setHudEnabled(enableHud: Boolean) {
        if (!installed) return
        // Returning when nothing changed avoids attaching the HUD twice.
        if (FpsMonitorInitializer.enableHud == enableHud) return
        FpsMonitorInitializer.enableHud = enableHud
        val activity = topActivityRef?.get()
        if (enableHud) {
            // With no foreground activity, the flag alone is set and the HUD attaches on the next
            // resume.
            if (activity != null) hud.attach(activity)
        } else {
            hud.detach()
        }
        XHSLog.infoAppLog(TAG, "setHudEnabled: $enableHud")
    }

}
