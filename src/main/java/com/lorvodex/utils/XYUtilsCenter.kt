/*
 * An application-wide singleton that keeps the Application, debug flags and one callback listener,
 * and tracks activities through ActivityLifecycleImpl. setApplication (or init) must run first: it
 * stores the app and registers the lifecycle callbacks. Every getter that returns application
 * throws UninitializedPropertyAccessException before that, because the field is lateinit. The
 * callbacks keep activityList ordered with the top activity last and flip isForeground, which
 * getTopActivityOrApp and the foreground getters read. The main-thread helpers run work at once
 * when already on the main looper, and otherwise post it to one shared main-looper Handler.
 */
package com.lorvodex.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * Utility center for managing application-wide resources and state.
 */
object XYUtilsCenter {

    @JvmField
    var isInitialized: Boolean = false

    @JvmStatic
    fun requireApplication(): Application {
        return this.application
    }

    @JvmField
    var isForeground = false

    private lateinit var application: Application

    @JvmField
    var isTestMode = false

    @JvmField
    var isDebug = false

    @JvmField
    var isDebugApp = false

    @JvmField
    var cacheEnabled = true

    @JvmField
    var monitorEnabled = false

    @JvmField
    var logEnabled = false

    @JvmField
    var callbackListener: OnXYUtilsCallbackListener? = null

    /**
     * Bound to the main looper when the object is first loaded, so anything posted to it runs on
     * the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Bundle type of the RN page in front; null once it pauses. */
    private var currentRnBundleType: String? = null

    private val activityLifecycle = ActivityLifecycleImpl()

    /**
     * The app id and channel come from the same listener that setCallbackListener sets.
     */
    @JvmStatic
    val xySupportProviderListener: OnXYUtilsCallbackListener?
        get() = callbackListener

    @JvmStatic
    fun setCurrentRnBundleType(activity: Activity, bundleType: String?) {
        currentRnBundleType = bundleType
    }

    @JvmStatic
    fun init(app: Application) {
        setApplication(app)
    }

    /**
     * Registers the activity tracking once per application; a repeated call with the same one
     * changes nothing.
     */
    @JvmStatic
    fun setApplication(app: Application) {
        // True on the first call or when a different Application instance arrives (reference
        // inequality), so the same app never gets the callbacks registered twice.
        val changed = !this::application.isInitialized || application !== app
        application = app
        if (changed) {
            app.registerActivityLifecycleCallbacks(activityLifecycle)
        }
        // Set on every call, including repeats, so isReady is true after the first setApplication.
        isInitialized = true
    }

    @JvmStatic
    fun setCallbackListener(listener: OnXYUtilsCallbackListener?) {
        callbackListener = listener
    }

    @JvmStatic
    fun isReady(): Boolean = isInitialized

    @JvmStatic
    fun getApp(): Application = application

    @JvmStatic
    fun getApplication(): Application = application

    @JvmStatic
    fun getContext(): Context = application

    @JvmStatic
    fun isForeground(): Boolean = isForeground

    @JvmStatic
    fun isAppForeground(): Boolean = isForeground

    @JvmStatic
    fun getActivityLifecycle(): ActivityLifecycleImpl = activityLifecycle

    @JvmStatic
    fun getActivityList(): LinkedList<Activity> = activityLifecycle.activityList

    @JvmStatic
    fun getTopActivity(): Activity? = activityLifecycle.getTopActivity()

    /**
     * The top activity that is still alive, else the application.
     */
    @JvmStatic
    fun getTopActivityOrApp(): Context {
        val top = activityLifecycle.getTopActivity()
        // A finishing activity is skipped rather than returned; with an empty list the application
        // is returned.
        return if (top != null && !top.isFinishing) top else application
    }

    @JvmStatic
    fun getTopContext(): Context = getTopActivityOrApp()

    @JvmStatic
    fun getCurrentContext(): Context = getTopActivityOrApp()

    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        // Comparing loopers lets work already on the main thread run synchronously, before this
        // call returns, instead of waiting for the next message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }

    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        runOnUiThread(runnable)
    }

    @JvmStatic
    fun runOnUiThreadDelayed(runnable: Runnable, delayMillis: Long) {
        // Always posts, even from the main thread, so the runnable runs no sooner than delayMillis
        // later.
        mainHandler.postDelayed(runnable, delayMillis)
    }

    /**
     * Short names that callers use: d() and getAppContext() are the application, f() and
     * currentContext() the top activity or else the application, i() whether the app is in the
     * foreground, k runs a block on the main thread, postDelayed runs one there later.
     */
    @JvmStatic
    fun d(): Application = application

    @JvmStatic
    fun getAppContext(): Context = application

    @JvmStatic
    fun f(): Context = getTopActivityOrApp()

    @JvmStatic
    fun currentContext(): Context = getTopActivityOrApp()

    @JvmStatic
    fun i(): Boolean = isForeground

    @JvmStatic
    fun k(block: () -> Unit) {
        // Wrapping the lambda in a Runnable makes it follow runOnUiThread's run-now-or-post rule.
        runOnUiThread(Runnable { block() })
    }

    @JvmStatic
    fun postDelayed(block: () -> Unit, delayMillis: Long) {
        // The lambda is converted to a Runnable; unlike k, this always posts, even on the main
        // thread.
        mainHandler.postDelayed(block, delayMillis)
    }

    interface OnAppStatusChangedListener {
        fun onForeground(activity: Activity?)

        fun onBackground()
    }

    interface OnActivityDestroyedListener {
        fun onActivityDestroyed(activity: Activity)
    }

    /**
     * Keeps the started activities in order (last is the top) and tells the listeners when the app
     * goes to the foreground (first activity started) or the background (last one stopped).
     */
    class ActivityLifecycleImpl : Application.ActivityLifecycleCallbacks {
        /**
         * Ordered oldest to newest by the last create, start or resume; getTopActivity reads the
         * last entry while synchronized on this list.
         */
        val activityList: LinkedList<Activity> = LinkedList()
        /**
         * Keyed by owner, so one owner holds at most one listener, and adding again replaces it.
         */
        private val statusListeners: MutableMap<Any, OnAppStatusChangedListener> = ConcurrentHashMap()
        /**
         * Listeners per activity, dropped together when that activity is destroyed.
         */
        private val destroyedListeners: MutableMap<Activity, MutableSet<OnActivityDestroyedListener>> = ConcurrentHashMap()
        /**
         * Count of started activities not counting configuration recreations; its step from 0 to 1
         * marks the foreground.
         */
        private var foregroundCount = 0
        /**
         * Goes negative when an activity stops for a configuration change; the next start repays
         * it instead of counting as a new foreground start.
         */
        private var configCount = 0

        fun getTopActivity(): Activity? = synchronized(activityList) { activityList.lastOrNull() }

        fun addOnAppStatusChangedListener(owner: Any, listener: OnAppStatusChangedListener) {
            statusListeners[owner] = listener
        }

        fun removeOnAppStatusChangedListener(owner: Any) {
            statusListeners.remove(owner)
        }

        fun addOnActivityDestroyedListener(activity: Activity, listener: OnActivityDestroyedListener) {
            destroyedListeners.getOrPut(activity) { java.util.concurrent.CopyOnWriteArraySet() }.add(listener)
        }

        private fun setTopActivity(activity: Activity) {
            synchronized(activityList) {
                // Removing first keeps each activity in the list only once and moves a re-shown
                // one to the end: with [A, B], resuming A gives [B, A].
                activityList.remove(activity)
                activityList.addLast(activity)
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            setTopActivity(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            setTopActivity(activity)
            // Example: rotating the only activity stops it with isChangingConfigurations true, so
            // configCount becomes -1 and foregroundCount stays 1. The recreated activity then
            // starts and brings configCount back to 0, so neither a background nor a foreground
            // event fires.
            if (configCount < 0) {
                configCount++
            } else {
                foregroundCount++
                if (foregroundCount == 1) {
                    isForeground = true
                    // Listeners receive the activity whose start brought the app to the
                    // foreground.
                    statusListeners.values.forEach { it.onForeground(activity) }
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
            setTopActivity(activity)
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
            if (activity.isChangingConfigurations) {
                configCount--
            } else {
                foregroundCount--
                if (foregroundCount <= 0) {
                    // Clamping at 0 keeps unmatched stops from driving the count negative, so the
                    // next start still reads as 1 and fires onForeground.
                    foregroundCount = 0
                    isForeground = false
                    statusListeners.values.forEach { it.onBackground() }
                }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            synchronized(activityList) { activityList.remove(activity) }
            // remove returns the set and clears it in one step, so each listener for this activity
            // fires at most once and is not kept after the activity dies.
            destroyedListeners.remove(activity)?.forEach { it.onActivityDestroyed(activity) }
        }
    }
}
