/*
 * Runs a periodic count-up or countdown timer for one weakly held component. It turns each tick
 * into timer events and, when no tick handler is registered, into formatted text. Construction
 * takes the initial time from the params, may start the timer at once, and registers start and
 * stop action handlers with the component's event manager. startTimer replaces any running Timer
 * with a new one whose task posts each tick to the view's thread, where curTime moves by the
 * interval and notifyTimeTickChange fires tick and change events. A countdown that reaches zero or
 * below fires a finish event and then stops.
 */
package com.lorvodex.android.xycanvas.event.timer

import android.view.View
import android.widget.TextView
import com.lorvodex.android.xycanvas.R
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.event.EventManager
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.event.action.TimerParams
import com.lorvodex.android.xycanvas.kitt.component.DslTextComponent
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.XYBaseText
import com.lorvodex.android.xycanvas.utils.TimePartArray
import com.lorvodex.android.xycanvas.utils.convertToTimePartArray
import com.midenor.android.dsl.jsengine.log.Logger
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * The component is held weakly, so a scheduled Timer does not keep it alive; once it has been
 * cleared, the next tick stops the timer.
 */
class TimerManager(private val component: WeakReference<Component<out View>>,
                   private val params: TimerParams) {

    companion object {
        const val TAG = "TimerManager"
    }

    /**
     * Milliseconds reported to listeners; it starts at the init time and moves by params.interval
     * on each tick.
     */
    private var curTime = 0L
    /**
     * Set to true once the finish event has been sent; stopTimer resets it to false.
     */
    private var hasFinish = false
    /**
     * The last parsed number format, kept so the same format string is not parsed again on every
     * tick.
     */
    private var lastedTimePartArray: TimePartArray? = null
    private var initTime = 0L
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Keys read from params.format, which holds query-style text such as
     * prefix=..&format=..&suffix=..
     */
    private val timePrefix = "prefix"
    private val timeFormat = "format"
    private val timeSuffix = "suffix"

    init {
        initTime = params.initTime
        if (params.autoPlay) {
            startTimer(initTime)
        }
        this.getEventManager()?.registerActionHandler("timer_start_action", object : ActionHandler {
            override fun handle(component: Component<out View>, action: Action) {
                // If init_time is present but not a Long, the start falls back to 0; if the key is
                // absent, the timer restarts from the constructor's init time.
                val curInitTime = if (action.data.containsKey("init_time"))
                    action.data["init_time"] as? Long
                        ?: 0L else initTime
                Logger.logWarn(TAG) { "lister timer start" }
                startTimer(curInitTime)
            }
        })
        this.getEventManager()?.registerActionHandler("timer_stop_action", object : ActionHandler {
            override fun handle(component: Component<out View>, action: Action) {
                Logger.logWarn(TAG) { "lister timer stop" }
                stopTimer()
            }
        })
    }

    /**
     * 从指定查询串中解析指定变量
     */
    private fun getTimerQueryParameter(query: String, key: String): String? {
        // Walks the &-separated segments, splitting each at its first '=' into key and value.
        // Example: for "format=HH:mm&suffix=s" and the key suffix, the first key "format" does not
        // match, start moves to 13, the separator is found at 19, and "s" is returned.
        val length = query.length
        var start = 0
        do {
            val nextAmpersand = query.indexOf('&', start)
            val end = if (nextAmpersand != -1) nextAmpersand else length
            var separator = query.indexOf('=', start)
            // An '=' past this segment belongs to a later one, so the whole segment is treated as
            // a bare key.
            if (separator > end || separator == -1) {
                separator = end
            }
            if (separator - start == key.length && query.regionMatches(start, key, 0, key.length, false)) {
                // A bare key returns an empty string rather than null, so present and absent keys
                // can be told apart.
                if (separator == end) {
                    return ""
                }
                return query.substring(separator + 1, end)
            }
            if (nextAmpersand == -1) {
                return null
            }
            start = nextAmpersand + 1
        } while (true)
    }

    private fun notifyTimeFinish(component: Component<out View>) {
        this.getEventManager()?.onEventTrigger(component.androidView, Action("timer_finish_action", mapOf()), EventType.TIMER)
    }

    private fun notifyTimeTickChange(component: Component<out View>) {
        this.getEventManager()?.onEventTrigger(component.androidView, Action("timer_tick_action", mapOf(Pair("current_time", curTime))), EventType.TIMER)
        // If a tick handler is registered, it takes over the display, and the built-in formatting
        // below is skipped.
        val tickHandler = this.getEventManager()?.getComponentActionHandlers()?.get("timer_tick_action")
        if (tickHandler == null) {
            if (params.format.isNotEmpty()) {
                val tv = component.androidView as? TextView
                if (tv != null) {
                    getTimerQueryParameter(params.format, timeFormat)?.let {
                        val prefix = getTimerQueryParameter(params.format, timePrefix) ?: ""
                        val suffix = getTimerQueryParameter(params.format, timeSuffix) ?: ""
                        // Formats starting with number: go through TimePartArray as a countdown of
                        // curTime; any other format is used as a SimpleDateFormat pattern applied
                        // to curTime as epoch milliseconds.
                        val tString = if (it.startsWith("number:")) {
                            val format = it.replace("number:", "")
                            var tArray: TimePartArray =
                                lastedTimePartArray?.takeIf { lastArray ->
                                    lastArray.formatStr == format
                                } ?: format.convertToTimePartArray()
                            lastedTimePartArray = tArray
                            tArray.setCountdown(curTime).toTimeString()
                        } else {
                            SimpleDateFormat(it, Locale.getDefault()).format(curTime)
                        }
                        // The string resource receives prefix, time text and suffix in that order.
                        tv.text = component.androidView.context.getString(R.string.timer_format, prefix, tString, suffix)
                        if (component is DslTextComponent) {
                            component.requestLayout()
                        }
                    }
                }
            }
        }
        (component as? XYBaseText)?.let {
            if (it.androidView is TextView) {
                component.requestYogaLayout()
            }
        }
        // Fires after the text update, carrying the same current_time as the tick event.
        this.getEventManager()?.onEventTrigger(component.androidView, Action("timer_change_action", mapOf(Pair("current_time", curTime))), EventType.TIMER)
    }

    fun startTimer(initTime: Long) {
        Logger.logWarn(TAG) { "startTime: $initTime" }
        // Stopping first keeps only one Timer per manager. Because stopping also zeroes curTime,
        // curTime has to be assigned afterwards.
        stopTimer()
        curTime = initTime
        timer = Timer()
        val task = getTimerTask()
        timerTask = task
        // The first run comes after params.delayTime milliseconds, then the task repeats every
        // params.interval milliseconds with fixed delay.
        timer?.schedule(task, params.delayTime, params.interval)
    }

    fun stopTimer() {
        Logger.logWarn(TAG) { "stopTimer: $curTime" }
        curTime = 0L
        // Cancelling the Timer as well as the task ends the Timer's background thread.
        timerTask?.cancel()
        timer?.cancel()
        timer = null
        hasFinish = false
    }

    private fun getEventManager(): EventManager? {
        return this.component.get()?.eventManager
    }

    private fun getTimerTask() = object : TimerTask() {
        override fun run() {
            // run executes on the Timer thread; curTime changes only inside the posted block, on
            // the view's thread.
            this@TimerManager.component.get()?.let { component ->
                if (component.view == null) {
                    this@TimerManager.stopTimer()
                } else {
                    component.androidView.post {
                        if (this@TimerManager.params.timerType == "increase") {
                            this@TimerManager.curTime = this@TimerManager.curTime + this@TimerManager.params.interval
                            this@TimerManager.notifyTimeTickChange(component)
                        } else {
                            // A countdown moves only while curTime is positive. Example: init 3000
                            // with interval 1000 shows 2000, 1000 and 0, and the third tick sends
                            // the finish event and stops.
                            if (this@TimerManager.curTime > 0) {
                                this@TimerManager.curTime = this@TimerManager.curTime - this@TimerManager.params.interval
                                this@TimerManager.notifyTimeTickChange(component)
                                // The <= check also catches overshoot, as when init 2500 with
                                // interval 1000 ends at -500.
                                if (this@TimerManager.curTime <= 0 && !this@TimerManager.hasFinish) {
                                    Logger.logWarn(TAG) { "timer count down end" }
                                    this@TimerManager.notifyTimeFinish(component)
                                    this@TimerManager.stopTimer()
                                    this@TimerManager.hasFinish = true
                                }
                            }
                        }
                    }
                }
            } ?: this@TimerManager.run {
                // The weak reference has been cleared, so there is nothing left to update.
                Logger.logWarn(TAG) { "component detach from window" }
                this@TimerManager.stopTimer()
            }
        }
    }
}
