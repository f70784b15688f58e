/*
 * Turns Android activity callbacks into app-level events: app enter and exit, and
 * foreground-to-background switches. It works these out from counts of created and started
 * activities. Each event goes first to the registered listeners, then to LightExecutor.callback,
 * and it also updates the accumulated foreground and background times. The changingConfigurations
 * flag is set in onActivityStopped and read by the next onActivityCreated and onActivityStarted,
 * so recreating an activity after a configuration change fires no transition. Background stops and
 * a periodic runnable collect thread APM data.
 */
package com.lorvodex.thread_lib.callback

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.lorvodex.thread_lib.apm.ThreadApmReport
import com.lorvodex.thread_lib.apm.thread_pool_info.ThreadPoolApmReport
import com.lorvodex.thread_lib.monitor.top_task.TopTaskMonitor
import com.lorvodex.thread_lib.task.ThreadPoolTaskManager
import com.lorvodex.thread_lib.utils.XYThreadHelper
import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import java.util.concurrent.ConcurrentLinkedQueue

object AppLifecycle : Application.ActivityLifecycleCallbacks {

    /**
     * Goes up in onActivityStarted and down in onActivityStopped; FG_TO_BG fires once it drops to
     * zero or below.
     */
    private var startedActivityCount = 0
    /**
     * A value of 1 after create means APP_ENTER; a value of 0 after destroy means APP_EXIT.
     */
    private var createdActivityCount = 0
    private var changingConfigurations = false
    /**
     * Makes sure FG_TO_BG and BG_TO_FG alternate, so one transition is never reported twice.
     */
    private var inBackground = false
    /**
     * Start of the current foreground span; APP_ENTER and BG_TO_FG reset it.
     */
    private var appEnterTime = LightExecutor.startTime
    private var lastBackgroundTimeMillis: Long = 0
    private var totalForegroundTime: Long = 0 // 累计前台变后台的时间戳之差
    private var totalBackgroundTime: Long = 0 // 累计后台变前台的时间戳之差

    var pageName = "NULL"
    @SuppressWarnings("unused")
    private var activityTag = "NULL"
    private var currentActivityName = "NULL"
    private var previousActivityName = "NULL"

    /**
     * A concurrent queue lets notifyStatus walk the listeners without a
     * ConcurrentModificationException if another thread changes the queue.
     */
    private val listeners = ConcurrentLinkedQueue<AppStatusChangedListener>()

    /**
     * For example, with 30000 ms banked and a foreground span that began 5000 ms ago, this gives
     * 35. In the background the live span is already banked, so it gives 30.
     */
    val appRunTimeInSec: Int
        get() =
            ((if (LightExecutor.isAppInBackground) { //app 处于后台，totalForegroundTime 已在切后台时更新
                totalForegroundTime / 1000//ms -> s
            } else {
                (totalForegroundTime + System.currentTimeMillis() - appEnterTime) / 1000
            }).toInt())//ms -> s


    /**
     * In every branch the listeners run before LightExecutor.callback. For FG_TO_BG and BG_TO_FG,
     * isAppInBackground is flipped only after both have run.
     */
    fun notifyStatus(activity: Activity, appStatus: AppStatus) {
        XhsThreadLog.logDebug("notifyStatus, 1, appStatus = $appStatus, activity = " + activity.javaClass.simpleName)
        when (appStatus) {
            AppStatus.APP_ENTER -> {
                appEnterTime = System.currentTimeMillis()

                for (listener in listeners)
                    listener.onAppEnter()

                LightExecutor.callback.onAppEnter()
            }

            AppStatus.APP_EXIT -> {
                XhsThreadLog.logDebug("notifyStatus, 2, appRunTimeInSec = $appRunTimeInSec")

                for (listener in listeners)
                    listener.onAppExit()

                TopTaskMonitor.saveTaskInfo()

                LightExecutor.callback.onAppExit()
            }

            AppStatus.FG_TO_BG -> {
                lastBackgroundTimeMillis = System.currentTimeMillis()
                // For example, an enter time of 1000 and a background time of 4000 add 3000 ms.
                if (appEnterTime > 0) //兜底防护
                    totalForegroundTime += lastBackgroundTimeMillis - appEnterTime
                XhsThreadLog.logDebug("notifyStatus, 3, mPreviousAppTotalFgTime = $totalForegroundTime")

                for (listener in listeners)
                    listener.onBackground(activity)

                LightExecutor.callback.onBackground(activity)

                // The flag is set before the background task list runs, so those tasks see the app
                // as backgrounded.
                LightExecutor.isAppInBackground = true

                //Task for execute is in background.
                ThreadPoolTaskManager.executeAppBgTaskList()
            }

            AppStatus.BG_TO_FG -> {
                appEnterTime = System.currentTimeMillis()
                // Zero means the app has never gone to the background, so no background span is
                // added.
                if (lastBackgroundTimeMillis > 0)
                    totalBackgroundTime += appEnterTime - lastBackgroundTimeMillis
                XhsThreadLog.logDebug("notifyStatus, 4, mPreviousAppTotalBgTime = $totalBackgroundTime")

                for (listener in listeners)
                    listener.onForeground(activity)

                LightExecutor.callback.onForeground(activity)

                LightExecutor.isAppInBackground = false
            } else -> {}
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // After a configuration change the flag is still true from the stop, so the recreated
        // activity does not count as an app enter.
        createdActivityCount++
        if (createdActivityCount == 1 && !changingConfigurations)
            notifyStatus(activity, AppStatus.APP_ENTER)

        previousActivityName = currentActivityName
        currentActivityName = activity.javaClass.simpleName
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityDestroyed(activity: Activity) {
        createdActivityCount--
        if (createdActivityCount == 0 && !activity.isChangingConfigurations)
            notifyStatus(activity, AppStatus.APP_EXIT)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityResumed(activity: Activity) {
        // Dumps pool and wait statistics only while the app counts as foreground.
        if (XYUtilsCenter.isForeground) {
            XYThreadHelper.logThreadPoolStats()
            XhsThreadLog.logDebug("----------------------------------------------------------------------------")
            XYThreadHelper.logThreadPoolWaitStats()
            XhsThreadLog.logDebug("----------------------------------------------------------------------------")
        }

        previousActivityName = currentActivityName
        currentActivityName = activity.javaClass.simpleName
    }

    override fun onActivityStarted(activity: Activity) {
        // The count is raised before the early return so it stays balanced with the decrement in
        // onActivityStopped.
        startedActivityCount++

        if (changingConfigurations) return//处理横竖屏切换的情况,也包括应用不退出时,改变语言导致的屏幕刷新

        if (inBackground) {// 回到前台
            inBackground = false
            notifyStatus(activity, AppStatus.BG_TO_FG)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // The flag is overwritten on every stop, so only the most recent stop decides whether the
        // next start is skipped.
        startedActivityCount--
        changingConfigurations = activity.isChangingConfigurations

        // 处理横竖屏切换的情况,也包括应用不退出时,改变语言导致的屏幕刷新
        if (changingConfigurations) return

        if (startedActivityCount <= 0 && !inBackground) { // 避免前后台回调不成对
            inBackground = true
            notifyStatus(activity, AppStatus.FG_TO_BG)
        }

        // 已处于后台且初始化完成时，合并并保存线程 APM 信息
        if (!inBackground || !LightExecutor.initReady || XYThreadHelper.getLifecycleTime() < 600) return

        // Runs only once the app is in the background, init is ready and getLifecycleTime is at
        // least 600. It merges fresh data into the cache before saving the cache, so the saved
        // data includes this collection.
        LightExecutor.submitNamedFunctionShortIo("updateThreadApmInfo") {
            ThreadApmReport.run {
                mergeThreadApmInfo(collectCurrentThreadApmInfo())
                saveThreadApmInfo(cachedThreadApmInfo)
            }
        }
    }

    /**
     * Does nothing while in the background. Pool APM data is updated only when
     * LightExecutor.isPaused is set, and exceptions are logged rather than thrown.
     */
    val mUpdateThreadApmInfoRunnable: XYRunnable = object : XYRunnable("mThreadApmInfoRunnable") {
        @TryCatchReviewed
        override fun execute() {
            if (inBackground) return

            try {
                ThreadApmReport.collectPeriodicThreadApmInfo()

                if (LightExecutor.isPaused)
                    ThreadPoolApmReport.updateThreadPoolApmInfo()

            } catch (e: Exception) {
                XhsThreadLog.logErrorWithCause("Failed to update thread APM info", e)
            }
        }
    }
}
