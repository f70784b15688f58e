/*
 * Follows the activity lifecycle to decide when the app enters, exits, goes to background or comes
 * back, and sends each change through dispatchAppStatus to registered listeners and then to
 * LightExecutor.callback. Started activities are counted, with configuration-change restarts
 * netted out through configChangingCount, so only a real drop to zero started activities counts as
 * going to background. Foreground time is summed across switches. Resuming the watched activity
 * schedules periodic thread APM reporting, and stopping while in background may queue thread-pool
 * data saving.
 */
package com.lorvodex.thread_lib.callback

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.lorvodex.thread_lib.apm.ThreadApmReport
import com.lorvodex.thread_lib.apm.ThreadPoolApmReport
import com.lorvodex.thread_lib.utils.XYThreadHelper
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable

object ActivityLifeCycleCallback : Application.ActivityLifecycleCallbacks {

    /**
     * 记录activity启动的个数
     */
    private var startedCount: Int = 0

    /**
     * 记录因配置变更而停止、尚未重新启动的activity个数
     */
    private var configChangingCount: Int = 0

    /**
     * 上次切换到前台或后台的时间
     */
    private var lastSwitchTime: Long = 0L

    /**
     * 总的前台计时时间
     */
    private var totalForegroundTime: Long = 0L

    /**
     * 用于判断应用进入与退出的activity
     */
    var watchedActivity: String = "NO_ACTIVITY"

    /**
     * 当前活跃的activity
     */
    private var currentActivity: String = "NO_ACTIVITY"

    /**
     * 当前应用状态是否在后台
     */
    private var inBackground = true

    /**
     * APP状态监听器
     */
    var listeners: MutableList<AppStatusChangedListener> = mutableListOf()

    /**
     * 线程进行线程池检测上报的操作
     */
    private val apmTask: XYRunnable = object : XYRunnable("") {
        override fun execute() {
            try {
                val threadApmReport = ThreadApmReport
                threadApmReport.reportThreadApmInfo()
                if(LightExecutor.enableThreadPoolApm && LightExecutor.isThreadPoolApmEnabled()) {
                    ThreadPoolApmReport.reportOrUpdateThreadPoolApmInfo()
                }
                threadApmReport.setMonitoring(false)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    fun dispatchAppStatus(activity: Activity, appStatus: AppStatus) {
        when (appStatus) {

            AppStatus.APP_ENTER -> {
                listeners.forEach {
                    it.onAppEnter()
                }
                LightExecutor.callback.onAppEnter()
                // Set after listeners run, giving the start point of the first foreground
                // interval.
                lastSwitchTime = System.currentTimeMillis()
            }

            AppStatus.APP_EXIT -> {
                // If still in foreground, foreground time is now minus the last switch. BG_TO_FG only resets
                // lastSwitchTime, so time in background is never added. Example: foreground at
                // 1000 ms and background at 4000 ms adds 3000 ms.
                if (!inBackground) {
                    totalForegroundTime += System.currentTimeMillis() - lastSwitchTime
                }
                lastSwitchTime = System.currentTimeMillis()
                listeners.forEach {
                    it.onAppExit()
                }
                LightExecutor.callback.onAppExit()
            }

            AppStatus.FG_TO_BG -> {
                // 切到后台前最后统计一下前台时间
                totalForegroundTime += System.currentTimeMillis() - lastSwitchTime
                lastSwitchTime = System.currentTimeMillis()
                listeners.forEach {
                    it.onBackground(activity)
                }
                LightExecutor.callback.onBackground(activity)
                LightExecutor.isBackground = true
            }

            AppStatus.BG_TO_FG -> {
                listeners.forEach {
                    it.onForeground(activity)
                }
                LightExecutor.callback.onForeground(activity)
                LightExecutor.isBackground = false
                // Set after listeners run, so during onForeground getLastSwitchTime still returns
                // the moment the app went to background.
                lastSwitchTime = System.currentTimeMillis()
            }

            else -> {}
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val name = activity.javaClass.canonicalName
        if (name.contains(watchedActivity)) {
            dispatchAppStatus(activity, AppStatus.APP_ENTER)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // Example, rotating the only visible activity: its stop with changing configurations moves
        // configChangingCount to -1 and leaves startedCount at 1. The new instance's start returns
        // configChangingCount to 0 instead of raising startedCount, and because inBackground is
        // still false no switch is dispatched.
        if (configChangingCount < 0) {
            configChangingCount++
        } else {
            startedCount++
        }
        if (inBackground) {
            //app 从后台唤醒，进入前台
            inBackground = false
            dispatchAppStatus(activity, AppStatus.BG_TO_FG)
        }
    }

    override fun onActivityResumed(activity: Activity) {

        // 监听开始
        if (XYUtilsCenter.isDebug) {
            // Runs on every resume in debug builds, not only for the watched activity.
            XYThreadHelper.startMonitor()
        }

        // 开启线程池的定时检测上报
        if (LightExecutor.isThreadApmEnabled()
            && ThreadApmReport.isReportEnabled()
            && activity.javaClass.canonicalName.contains(watchedActivity)
        ) {
            // Reporting first runs after 10 s and repeats every 10 s; if any condition fails,
            // monitoring is switched off instead.
            LightExecutor.schedule(apmTask, 10 * 1000L, 10 * 1000L)
        } else ThreadApmReport.setMonitoring(false)

        currentActivity = activity.javaClass.canonicalName ?: "NO_ACTIVITY"
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

        if (activity.isChangingConfigurations) {
            configChangingCount--
        } else {
            // Only a non-configuration stop lowers startedCount, and inBackground makes the
            // background switch fire once when the count reaches zero or below.
            startedCount--
            if (startedCount <= 0 && !inBackground) {
                inBackground = true
                //app 从前台切到后台
                dispatchAppStatus(activity, AppStatus.FG_TO_BG)
            }
        }

        // Checked on every stop, so any stop while already in background can queue another save;
        // the work is handed to LightExecutor.execute rather than run inside the callback.
        if (inBackground
            && LightExecutor.isThreadApmEnabled()
            && XYThreadHelper.messageCount >= 500
        ) {
            // 进入后台时缓存当前的线程池信息
            LightExecutor.execute(object : XYRunnable("") {
                override fun execute() {
                    ThreadPoolApmReport.reportOrUpdateThreadPoolApmInfo()
                }
            })
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // Exit needs the watched activity destroyed while no activity counts as started, so
        // destroying it during a rotation or beneath another visible activity does not end the
        // session.
        if (activity.javaClass.canonicalName.contains(watchedActivity) && startedCount == 0) {
            dispatchAppStatus(activity, AppStatus.APP_EXIT)
        }
    }

    fun getLastSwitchTime(): Long {
        return lastSwitchTime
    }

    fun getTotalForegroundTime(): Long {
        return totalForegroundTime
    }

    fun getCurrentActivity(): String {
        return currentActivity
    }
}
