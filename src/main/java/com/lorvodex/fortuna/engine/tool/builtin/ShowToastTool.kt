/*
 * Implements a client-run tool that checks the call's message, position and duration arguments,
 * posts the toast display to the main thread and reports success at once. execute reads everything
 * from context.args, and the descriptor's schema map advertises the same three arguments, with
 * only message required. The completion callback is invoked synchronously, before the posted block
 * has run.
 */
package com.lorvodex.fortuna.engine.tool.builtin

import android.os.Handler
import android.os.Looper
import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.engine.tool.FortunaToolDescriptor
import com.lorvodex.fortuna.engine.tool.IToolExecutor
import com.lorvodex.fortuna.engine.tool.ToolExecContext
import com.lorvodex.fortuna.engine.tool.ToolExecResult
import com.lorvodex.fortuna.engine.tool.ToolRuntime
import com.lorvodex.fortuna.host.ToastPosition
import com.lorvodex.fortuna.log.FortunaLogger

/**
 * app.showToast 工具 — 在屏幕上展示提示消息
 */
class ShowToastTool : IToolExecutor {

    override val name = "app.showToast"
    override val description = "Show a toast message on screen"
    override val runtime = ToolRuntime.CLIENT

    /**
     * Created once per tool instance and bound to the main looper, so the toast call runs on the
     * main thread whatever thread execute is called from.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override val descriptor = FortunaToolDescriptor(
        name = name,
        description = description,
        parametersSchema = mapOf(
            "type" to "object",
            "properties" to mapOf(
                "message" to mapOf(
                    "type" to "string",
                    "description" to "The text to display"
                ),
                "position" to mapOf(
                    "type" to "string",
                    "enum" to listOf("top", "middle", "bottom"),
                    "description" to "Toast position, default middle"
                ),
                "duration" to mapOf(
                    "type" to "number",
                    "description" to "Display duration in seconds, default 2.0"
                )
            ),
            "required" to listOf("message")
        )
    )

    override fun execute(context: ToolExecContext, onComplete: (ToolExecResult) -> Unit) {
        // 校验参数 — 使用 args 字段
        val message = context.args["message"] as? String
        // A non-string value fails the as? cast and becomes null, so a missing, empty or wrongly
        // typed message all end here with one error and no toast.
        if (message.isNullOrEmpty()) {
            onComplete(ToolExecResult.ofError("TOOL_ERROR", "Missing required parameter 'message'"))
            return
        }

        val positionStr = context.args["position"] as? String
        // An absent, unknown or differently cased value such as "TOP" falls through to MIDDLE;
        // only the exact lowercase strings top and bottom select the other positions.
        val position = when (positionStr) {
            "top" -> ToastPosition.TOP
            "bottom" -> ToastPosition.BOTTOM
            else -> ToastPosition.MIDDLE
        }

        // Any Number subtype is accepted, so an integer 3 becomes 3.0, while a string such as "3"
        // is not a Number and yields the 2.0 default; no range check is applied.
        val durationSec = (context.args["duration"] as? Number)?.toDouble() ?: 2.0

        // Toast 展示在主线程
        mainHandler.post {
            FortunaAgentic.toast.showToast(
                message = message,
                position = position,
                duration = durationSec
            )
            FortunaLogger.info("ShowToastTool", "app.showToast: $message")
        }

        // Does not wait for the posted block, so this result is delivered before the toast is
        // shown and before the log line is written.
        onComplete(ToolExecResult.ofSuccess(
            mapOf("message" to message, "shown" to true)
        ))
    }
}
