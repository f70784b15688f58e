/*
 * Gives scripts setInterval and setTimeout, backed by the client's JSTimerTaskManager. Each
 * scheduling call creates a random key based on a UUID, registers the task under it and returns
 * the key to JS. JS must pass that key back to cancel the task. A timeout removes its own entry
 * once it has fired.
 */
package com.midenor.xycanvas.jslibrary.modules

import androidx.annotation.Keep
import com.midenor.android.dsl.jsengine.RealString
import com.midenor.android.dsl.jsengine.XYNullJSValue
import com.midenor.android.dsl.jsengine.XyJSFunction
import com.midenor.android.dsl.jsengine.XyJSValue
import com.midenor.xycanvas.jslibrary.api.XyCanvasJsClient
import com.midenor.xycanvas.jslibrary.core.JSModule
import com.midenor.xycanvas.jslibrary.core.JSTimerTaskManager
import com.midenor.xycanvas.jslibrary.core.ModuleMethod
import java.util.UUID

@Keep
internal class TimerModule(
    override val jsClient: XyCanvasJsClient,
    override val moduleId: String = "TimerModule",
    override val bizId: String = "common"
) : JSModule() {

    private val taskManager: JSTimerTaskManager = jsClient.timerTaskManager

    @ModuleMethod("setInterval")
    fun setInterval(
        interval: Number,
        action: XyJSFunction,
        templateId: String,
        instanceId: String
    ): XyJSValue {
        // The "internal-key-" and "timeout-key-" prefixes keep interval keys and timeout keys
        // apart, while the random UUID keeps each key distinct.
        val intervalKey = RealString("internal-key-" + UUID.randomUUID().toString())
        // The interval is truncated by toLong, so a JS delay of 16.7 becomes 16 ms.
        taskManager.startInterval(templateId, instanceId, intervalKey.value, action, interval.toLong())
        return intervalKey

    }

    @ModuleMethod("setTimeout")
    fun setTimeout(
        interval: Number,
        callback: XyJSFunction,
        templateId: String,
        instanceId: String
    ): XyJSValue {
        val taskKey = RealString("timeout-key-" + UUID.randomUUID().toString())
        val task = Runnable {
            // The callback is invoked with a null JS value as its argument. After it returns, the
            // task's own key is removed from the task manager.
            callback.call(XYNullJSValue)
//            执行完就删除
            taskManager.removeTask(instanceId,taskKey.value)
        }
        taskManager.postTask(instanceId, taskKey.value, task, interval.toLong())
        return taskKey
    }


    @ModuleMethod("cancelInterval")
    fun cancelInternal(key: String, templateId: String, instanceId: String) {
        // The two manager calls take their arguments in different orders: cancelInterval takes the
        // key first, then both ids, while cancelTask takes instanceId and then the key.
        taskManager.cancelInterval(key, templateId, instanceId)
    }

    @ModuleMethod("cancelTimeout")
    fun cancelTimeout(key: String, templateId:String,instanceId: String) {
        taskManager.cancelTask(instanceId,key)
    }

}
