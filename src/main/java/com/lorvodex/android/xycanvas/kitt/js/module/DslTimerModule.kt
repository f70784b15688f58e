/*
 * Implements JS setTimeout and setInterval with a Handler on the JS thread's looper. Each timer
 * gets an id from a shared counter. The id is used as the Message what code, so removeMessages(id)
 * cancels that timer. Ids are also recorded per card instance in timerIdMap, so destroyInstance
 * can cancel all of a card's timers at once. When a message fires, TimerHandler calls the JS
 * callback with the id. It then reposts a copy for intervals and forgets the id for timeouts.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import org.json.JSONObject
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

class DslTimerModule(private val jsThread: HandlerThread) : IDslModule {

    companion object {
        const val NAME = "TimerModule"
        const val TYPE_TIMEOUT = 1
        const val TYPE_INTERVAL = 2
    }

    /**
     * Maps a card instance id to the timer ids it has started. This map is only used for bulk
     * cancellation on destroy.
     */
    private val timerIdMap: HashMap<String, LinkedList<Int>> = HashMap()

    /**
     * addAndGet(1) runs before first use, so the first id is -2147483647 and later ids count
     * upward.
     */
    private val timerIdCreator = AtomicInteger(Integer.MIN_VALUE)

    private val handler = TimerHandler(jsThread.looper)

    override fun moduleName(): String {
        return NAME
    }

    override fun invoke(dslContext: DslJSContext, jsCard: DslJSTemplateCard, methodName: String, params: JSONObject, callback: DslJsCallback?): DslModuleResultData? {
        when (methodName) {
            "setTimeout" -> {
                // A missing delay reads as 0, so the timer fires as soon as the looper reaches it.
                val delay = params.optLong("delay")
                // The callback is mandatory because firing is reported only through it. Without
                // one, the call fails with code -2.
                callback ?: throw DslModuleError(-2, "setTimeout缺少callback")
                return setTimeout(SetTimeoutParam(dslContext, jsCard, delay), callback)
            }
            "clearTimeout" -> {
                // Ids are Ints, so reading the id as a long and truncating it gives back the value
                // setTimeout returned.
                val timerId = params.optLong("timerId").toInt()
                cancelTimeout(CancelTimeoutParam(dslContext, jsCard, timerId))
            }
            "setInterval" -> {
                val delay = params.optLong("delay")
                callback ?: throw DslModuleError(-2, "setInterval缺少callback")
                return setInterval(SetIntervalParam(dslContext, jsCard, delay), callback)
            }
            "clearInterval" -> {
                val timerId = params.optLong("timerId").toInt()
                cancelInterval(CancelIntervalParam(dslContext, jsCard, timerId))
            }
            else -> throw DslModuleError(-10003, "DSL Module Failed, Method Not Found:module=$NAME,method=$methodName")
        }

        return null
    }

    @DslSyncMethod(name = "cancelTimeout", params = CancelTimeoutParam::class)
    private fun cancelTimeout(param: CancelTimeoutParam) {
        // This drops the pending message if it has not fired yet. If the timeout already ran,
        // there is nothing to remove.
        handler.removeMessages(param.timerId)
        removeTimerId(param.jsCard, param.timerId)
    }

    @DslSyncMethod(name = "cancelInterval", params = CancelIntervalParam::class)
    private fun cancelInterval(param: CancelIntervalParam) {
        // Posting runs the removal on the JS thread after any message being handled there. So if
        // handleMessage is rescheduling this interval right now, its new message already exists
        // when removeMessages runs.
        handler.post {
            handler.removeMessages(param.timerId)
            removeTimerId(param.jsCard, param.timerId)
        }
    }

    private fun putTimerId(jsCard: DslJSTemplateCard, timerId: Int) {
        // The list is created on the card's first timer.
        timerIdMap.getOrPut(jsCard.getInstanceId(), { LinkedList() }).add(timerId)
    }

    private fun removeTimerId(jsCard: DslJSTemplateCard, timerId: Int) {
        // Kotlin maps this remove to removal by element, not by index. An unknown card or id is a
        // no-op.
        timerIdMap.get(jsCard.getInstanceId())?.remove(timerId)
    }

    @DslAsyncMethod(name = "setTimeout", params = SetTimeoutParam::class, result = DslTimerModuleResultData::class)
    private fun setTimeout(param: SetTimeoutParam, callback: DslJsCallback): DslTimerModuleResultData {
        val timerId = timerIdCreator.addAndGet(1)
        // The id travels as what and the callback as obj. arg1 tells timeout from interval, and
        // arg2 keeps the delay for rescheduling.
        val msg = handler.obtainMessage(timerId, callback)
        msg.arg1 = TYPE_TIMEOUT
        msg.arg2 = param.delay.toInt()
        handler.sendMessageDelayed(msg, param.delay)

        putTimerId(param.jsCard, timerId)
        return DslTimerModuleResultData(timerId)
    }

    @DslAsyncMethod(name = "setInterval", params = SetIntervalParam::class, result = DslTimerModuleResultData::class)
    private fun setInterval(param: SetIntervalParam, callback: DslJsCallback): DslTimerModuleResultData {
        val timerId = timerIdCreator.addAndGet(1)
        val msg = handler.obtainMessage(timerId, callback)
        msg.arg1 = TYPE_INTERVAL
        msg.arg2 = param.delay.toInt()
        // Only the first firing is scheduled here. handleMessage queues each later one after the
        // callback returns. With delay 500, the runs are about 500 ms apart plus the callback's
        // run time.
        handler.sendMessageDelayed(msg, param.delay)
        putTimerId(param.jsCard, timerId)
        return DslTimerModuleResultData(timerId)
    }

    override fun destroyInstance(jsCard: DslJSTemplateCard) {
        // Removing the whole list first means later removeTimerId calls for this card find
        // nothing.
        val timerIdList = timerIdMap.remove(jsCard.getInstanceId())
        timerIdList?.forEach {
            handler.removeMessages(it)
        }
    }

    @Keep
    class DslTimerModuleResultData(@SerializedName("timerId") val timerId: Int) : DslModuleResultData()

    class SetTimeoutParam(dslContext: DslJSContext, jsCard: DslJSTemplateCard, val delay: Long) : DslMethodBaseParam(dslContext, jsCard)

    class CancelTimeoutParam(dslContext: DslJSContext, jsCard: DslJSTemplateCard, val timerId: Int) : DslMethodBaseParam(dslContext, jsCard)

    class SetIntervalParam(dslContext: DslJSContext, jsCard: DslJSTemplateCard, val delay: Long) : DslMethodBaseParam(dslContext, jsCard)

    class CancelIntervalParam(dslContext: DslJSContext, jsCard: DslJSTemplateCard, val timerId: Int) : DslMethodBaseParam(dslContext, jsCard)

    /**
     * An inner class, so it can reach the module's handler and removeTimerId.
     */
    inner class TimerHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // Messages with any other arg1 are ignored.
            if (msg.arg1 == TYPE_TIMEOUT || msg.arg1 == TYPE_INTERVAL) {
                val callback = msg.obj as? DslJsCallback
                val jsCard = callback?.jsCard

                // If the card is gone or obj is not a callback, the method returns without
                // reposting, so an interval stops for good. The id stays in the map until
                // destroyInstance.
                if (jsCard == null || jsCard.isDestroy) {

                    return
                }
                // JS receives the firing timer's id as the result, with no error.
                callback?.invoke(DslTimerModuleResultData(msg.what), null)

                if (msg.arg1 == TYPE_INTERVAL) {
                    // 循环调用时，更新 msg;定时器回来以后重新计算下一次定时器的时间
                    val newMsg = handler.obtainMessage().apply {
                        this.what = msg.what
                        this.obj = msg.obj
                        this.arg1 = msg.arg1
                        this.arg2 = msg.arg2
                    }
                    // The next firing uses the original delay stored in arg2.
                    handler.sendMessageDelayed(newMsg, msg.arg2.toLong())
                } else {
                    // 只执行一次的定时器，回来以后移除这个 timerId
                    removeTimerId(jsCard, msg.what)
                }
            }
        }
    }
}
