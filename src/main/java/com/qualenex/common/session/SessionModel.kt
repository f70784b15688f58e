package com.qualenex.common.session

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import com.qualenex.common.account.AccountManager
import com.qualenex.common.apmtracker.APMTrackerUtils
import com.qualenex.common.config.InputTypeManager
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.AppUtils
import com.qualenex.common.utils.autoBindThread
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog

/**
 * SessionModel
 */
object SessionModel {

    const val TAG = "SessionModel"

    // Whether App is in background
    private var isInBackground = false

    // App launch reported flag (only report the first activity launch in the session)
    @Volatile
    private var hasReportedAppLaunchThisSession = false

    private val appStatusChangedListener = object : XYUtilsCenter.OnAppStatusChangedListener {
        override fun onForeground(activity: Activity?) {
            if (isInBackground) {
                // coldStart is cleared on the first return from background and is never set back
                // to true, so every later launch report is HOT_START.
                coldStart = false
            }
        }

        override fun onBackground() {
            // Each trip to background starts a new session id. Clearing the flag below lets the
            // next foreground report a launch again.
            assignSessionId()
            isInBackground = true
            // Reset flag when app enters background, only report the first activity launch
            hasReportedAppLaunchThisSession = false
        }
    }

    private val activityCallback = object : Application.ActivityLifecycleCallbacks {
        private var mConfigCount: Int = 0                   // ActivityLifecycleCallbacks side, configuration changes (such as landscape/portrait switch), Activity will create new instance
        var mForegroundCount: Int = 0
        // Set when init already counted the first activity whose start may still arrive
        var mPendingInitStart: Boolean = false

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Report page view event
            impressionPointMap[activity.javaClass]?.let {
                // This runs on every creation, including recreation after a configuration change,
                // so such a page reports its impression again.
                UBATrackerUtils.trackPageImpression(it.pointId, it.pageDesc)
            }
        }

        override fun onActivityStarted(activity: Activity) {
            // A configuration change leaves mConfigCount at -1 from onActivityStopped, so the
            // recreated instance's start only restores it to 0. For example, rotating one visible
            // screen keeps mForegroundCount at 1 and does not report a second launch.
            if (mConfigCount < 0) {
                mConfigCount += 1
            } else if (mPendingInitStart) {
                mPendingInitStart = false
            } else {
                mForegroundCount++
            }

            // Report app launch only for the first activity (only once per session)
            // Use mForegroundCount == 1 to identify the first activity in foreground
            if (mForegroundCount == 1 && !hasReportedAppLaunchThisSession) {
                hasReportedAppLaunchThisSession = true
                XHSLog.infoAppLog(TAG, "appLaunch, activity name = ${activity.javaClass.simpleName}")
                val startTypeValue = startType.value
                val inputType = InputTypeManager.getLaunchInputTypeStr()
                val pushId = InputTypeManager.consumeLaunchPushId()
                // Report to UBA
                UBATrackerUtils.appLaunch(startTypeValue, inputType, pushId)
                // Report to APM
                APMTrackerUtils.reportAppLaunch(startTypeValue, inputType, pushId)
            }
            // Record page start time
            if (pePointMap.containsKey(activity.javaClass)) {
                // The key is per instance, so two live instances of one class each keep their own
                // start time. Only classes registered through registerPagePE* are timed.
                pageStartTimeMap.put(System.identityHashCode(activity), SystemClock.elapsedRealtime())
            }
        }

        override fun onActivityResumed(activity: Activity) {
            mPendingInitStart = false

        }

        override fun onActivityPaused(activity: Activity) {
            mPendingInitStart = false

        }

        override fun onActivityStopped(activity: Activity) {
            mPendingInitStart = false
            if (activity.isChangingConfigurations) {
                mConfigCount -= 1
            } else {
                mForegroundCount -= 1
            }

            // Stops caused by a configuration change keep their entry and report nothing. The
            // recreated instance starts a fresh timer, so the old instance's time is dropped.
            if (!activity.isChangingConfigurations) {
                val identityHashCode = System.identityHashCode(activity)
                pageStartTimeMap.remove(identityHashCode)?.let { startTime ->
                    // 上报页面事件（带耗时）
                    val pagePeInfo = pePointMap[activity.javaClass]
                    pagePeInfo?.let {
                        // elapsedRealtime is monotonic and unaffected by wall-clock changes. For
                        // example, a start at 10000 and a stop at 25000 give a duration of 15000
                        // ms.
                        val duration = SystemClock.elapsedRealtime() - startTime
                        UBATrackerUtils.trackPagePE(pagePeInfo.pointId, duration, pagePeInfo.pageDesc)
                    }
                }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {
            // This clears entries that were left behind by configuration-change stops, or by
            // instances destroyed without stopping normally.
            pageStartTimeMap.remove(System.identityHashCode(activity))
        }
    }

    fun init(app: Application, isFirst: Boolean) {
        AppUtils.registerAppStatusChangedListener(app, appStatusChangedListener)
        // If isFirst, count one activity in the foreground and report app launch
        if (isFirst) {
            // This is counted before the callbacks are registered. If that activity's start arrives
            // afterwards, it is not counted a second time.
            activityCallback.mForegroundCount++
            activityCallback.mPendingInitStart = true
            // If first activity and app launch hasn't been reported, report it now
            if (!hasReportedAppLaunchThisSession) {
                hasReportedAppLaunchThisSession = true
                val startTypeValue = startType.value
                val inputType = InputTypeManager.getLaunchInputTypeStr()
                val pushId = InputTypeManager.consumeLaunchPushId()
                // Report to UBA
                UBATrackerUtils.appLaunch(startTypeValue, inputType, pushId)
                // Report to APM
                APMTrackerUtils.reportAppLaunch(startTypeValue, inputType, pushId)
            }
        }
        app.registerActivityLifecycleCallbacks(activityCallback)

        assignSessionId()
        // Listen to user login status change, refresh sessionId when login status changes
        AccountManager.getUserLoginStatusChangeObservable(true)
            .autoBindThread()
            .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe({
                XHSLog.infoAppLog(TAG, "userLoginStatusChange call, assignSessionId")
                assignSessionId()
            }) { throwable: Throwable ->
                XHSLog.errorWithThrowableAndSubTag(TAG, throwable, "userLoginStatusChange error")
            }
    }

    @Volatile
    private var coldStart = true
    private fun assignSessionId() {
        // The id takes the form "<userId>_<epoch millis>". It is reassigned at init, on every
        // background and on every login status change.
        sessionId = AccountManager.userId + "_" + System.currentTimeMillis()
    }
    /**
     * This stays empty until init runs.
     */
    var sessionId: String = ""
        private set

    val startType: StartType
        get() = if (coldStart) StartType.COLD_START else StartType.HOT_START

    val isColdStart: Boolean
        get() = coldStart

    /**
     * Auto record "view" events
     */
    private val impressionPointMap = mutableMapOf<Class<out Activity>, PageImpressionInfo>()

    /**
     * Register single page view event
     * @param activityClass Page class (strongly typed)
     * @param pointId  Pagecode ID（Integer）
     * @param pageDesc Optional, page description (default uses activityClass.simpleName)
     */
    fun registerPageImpression(activityClass: Class<out Activity>, pointId: Int, pageDesc: String = activityClass.simpleName) {
        // Lookup uses the activity's exact class, so subclasses are not matched. Registering the
        // same class again replaces its earlier entry.
        impressionPointMap[activityClass] = PageImpressionInfo(pointId, pageDesc)
    }

    /**
     * Batch register page view events
     * @param mappings Page class to page view info mapping
     */
    fun registerPageImpressions(mappings: Map<Class<out Activity>, PageImpressionInfo>) {
        impressionPointMap.putAll(mappings)
    }

    /**
     * Batch register page view events (by pointId)
     * @param mappings Page class to pointId mapping
     */
    fun registerPageImpressionsByPointId(mappings: Map<Class<out Activity>, Int>) {
        mappings.forEach { (activity, pointId) ->
            impressionPointMap[activity] = PageImpressionInfo(pointId, activity.simpleName)
        }
    }

    /**
     * Auto record "page duration" events
     * Use System.identityHashCode(activity) as key, avoid leaks, auto clean
     */
    private val pageStartTimeMap = mutableMapOf<Int, Long>()
    private val pePointMap = mutableMapOf<Class<out Activity>, PagePEInfo>()

    /**
     * Register single page PE event (page duration event)
     * @param activityClass Page class (strongly typed)
     * @param pointId  Pagecode ID（Integer）
     * @param pageDesc Optional, page description (default uses activityClass.simpleName)
     */
    fun registerPagePE(activityClass: Class<out Activity>, pointId: Int, pageDesc: String = activityClass.simpleName) {
        // Lookup uses the exact class here too, and registering again replaces the earlier entry.
        pePointMap[activityClass] = PagePEInfo(pointId, pageDesc)
    }

    /**
     * Batch register page PE events (page duration events)
     * @param mappings Page class to page PE info mapping
     */
    fun registerPagePEs(mappings: Map<Class<out Activity>, PagePEInfo>) {
        pePointMap.putAll(mappings)
    }

    /**
     * Batch register page PE events (by pointId)
     * @param mappings Page class to pointId mapping
     */
    fun registerPagePEByPointId(mappings: Map<Class<out Activity>, Int>) {
        mappings.forEach { (activity, pointId) ->
            pePointMap[activity] = PagePEInfo(pointId, activity.simpleName)
        }
    }

}
