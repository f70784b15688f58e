/*
 * Keeps one fatigue timer running only while the user is logged in, the app is in the foreground,
 * the screen is interactive and the keyguard is unlocked, and resets it on screen-off, app
 * background or logout. The timer is built lazily from a configured threshold. register wires
 * three event sources: an app status listener, activity lifecycle callbacks and a screen broadcast
 * receiver. Each of them leads to either resumeTimerIfActive or pauseTimer. register must run
 * first, because resumeTimerIfActive reads the lateinit appContext whenever the user is logged in.
 */
package com.lorvodex.dot_agent_page.manager

import android.app.Activity
import android.app.Application
import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.PowerManager
import com.qualenex.common.account.AccountManager
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.util.DotsFatigueTimer
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog

object DotsFatigueUsage {
    private const val TAG = "dian-DotsFatigueUsage"

    /**
     * Kept as a Lazy object rather than a by-lazy property so that pauseTimer can ask
     * isInitialized() and avoid creating the timer only to reset it; the threshold is read from
     * config once, on first access.
     */
    private val timerDelegate = lazy {
        val thresholdMillis = RebekaDotsConfigCenter.getFatigueReminderDurationMillis()
        XHSLog.infoAppLog(TAG, "createTimer: thresholdMillis=$thresholdMillis")
        DotsFatigueTimer(thresholdMillis)
    }

    /**
     * Returns the patched timer when PatchProxy supports the call; otherwise it forces creation of
     * the lazy timer.
     */
    val timer: DotsFatigueTimer
        get() {
            val result = PatchProxy.proxy0Para(this, DotsFatigueUsage::class.java, 82604)
            if (result.isSupported) {
                return result.result as DotsFatigueTimer
            }
            return timerDelegate.value
        }

    /**
     * Assigned once in register, and its isInitialized check is what makes register run only once.
     */
    private lateinit var appContext: Context

    /**
     * Going to the foreground re-checks every condition instead of starting the timer outright,
     * while going to the background always resets.
     */
    private val appListener = object : XYUtilsCenter.OnAppStatusChangedListener {
        override fun onForeground(activity: Activity?) {
            if (PatchProxy.proxyVoid1Para(activity, this, javaClass, 82619)) return
            resumeTimerIfActive()
        }

        override fun onBackground() {
            if (PatchProxy.proxyVoid0Para(this, javaClass, 82620)) return
            pauseTimer()
        }

    }

    /**
     * Only onActivityResumed acts, by re-checking the conditions; the other callbacks return after
     * the patch check and do nothing.
     */
    private val activityCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            if (PatchProxy.proxyVoid1Para(activity, this, javaClass, 82571)) return
            resumeTimerIfActive()
        }

        override fun onActivityPaused(activity: Activity) {
            if (PatchProxy.proxyVoid1Para(activity, this, javaClass, 82578)) return
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (PatchProxy.proxyVoid2Para(activity, savedInstanceState, this, javaClass, 82573)) return
        }

        override fun onActivityStarted(activity: Activity) {
            if (PatchProxy.proxyVoid1Para(activity, this, javaClass, 82576)) return
        }

        override fun onActivityStopped(activity: Activity) {
            if (PatchProxy.proxyVoid1Para(activity, this, javaClass, 82580)) return
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            if (PatchProxy.proxyVoid2Para(activity, outState, this, javaClass, 82582)) return
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (PatchProxy.proxyVoid1Para(activity, this, javaClass, 82584)) return
        }
    }

    private val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (PatchProxy.proxyVoid2Para(context, intent, this, javaClass, 82689)) return
            // A null intent or any other action falls through the when and is ignored.
            when (intent?.action) {
                Intent.ACTION_SCREEN_OFF -> pauseTimer()
                // USER_PRESENT arrives after the keyguard is dismissed, which is when the keyguard
                // condition in resumeTimerIfActive can first pass.
                Intent.ACTION_USER_PRESENT -> resumeTimerIfActive()
            }
        }
    }

    fun register(application: Application) {
        if (PatchProxy.proxyVoid1Para(application, this, DotsFatigueUsage::class.java, 82606)) return
        // Repeated calls return here, so listeners, callbacks and the receiver are never
        // registered twice.
        if (::appContext.isInitialized) return
        appContext = application
        XYUtilsCenter.getActivityLifecycle().addOnAppStatusChangedListener(this, appListener)
        application.registerActivityLifecycleCallbacks(activityCallbacks)
        application.registerReceiver(
            screenReceiver,
            IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_OFF)
                addAction(Intent.ACTION_USER_PRESENT)
            }
        )
        // Checks the current state straight away, since no event may arrive for a state the app is
        // already in.
        resumeTimerIfActive()
    }

    private fun pauseTimer() {
        if (PatchProxy.proxyVoid0Para(this, DotsFatigueUsage::class.java, 82608)) return
        // Skips the reset when the timer was never created, so pausing never reads the config or
        // builds a timer.
        if (timerDelegate.isInitialized()) {
        timer.reset()
        }
    }

    fun resumeTimerIfActive() {
        if (PatchProxy.proxyVoid0Para(this, DotsFatigueUsage::class.java, 82607)) return
        // When logged out the timer is reset and the method returns before appContext is touched,
        // so this path works even before register.
        if (!AccountManager.isLogin()){
            pauseTimer()
            return
        }

        val powerManager = appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        val keyguardManager = appContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val appForeground = XYUtilsCenter.isAppForeground()
        val screenInteractive = powerManager.isInteractive
        val keyguardLocked = keyguardManager.isKeyguardLocked
        // All three must hold: for example, app in the foreground with the screen on but the lock
        // screen showing gives false, and the timer is left as it is, neither started nor reset.
        val shouldResume = appForeground && screenInteractive && !keyguardLocked
        if (shouldResume) {
            // Runs on every qualifying event, such as each activity resume, not only on the first
            // one.
            timer.start()
        }
    }
}
