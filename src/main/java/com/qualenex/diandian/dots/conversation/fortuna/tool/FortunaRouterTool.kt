/*
 * Lets the Fortuna agent open app pages through the client-side tool "app.navigate", passing the
 * actual routing to the injected navigate function. execute checks the url argument on the calling
 * thread, then posts the navigation to the main looper. There it uses the current Activity when
 * the provider returns one and the application context otherwise. The boolean that navigate
 * returns, or any exception it throws, decides between a success map and a localized error built
 * by createRouteError.
 */
package com.qualenex.diandian.dots.conversation.fortuna.tool

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.qualenex.diandian.dots.conversation.R
import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.engine.tool.FortunaToolDescriptor
import com.lorvodex.fortuna.engine.tool.IToolExecutor
import com.lorvodex.fortuna.engine.tool.ToolExecContext
import com.lorvodex.fortuna.engine.tool.ToolExecResult
import com.lorvodex.fortuna.engine.tool.ToolRuntime
import com.lorvodex.xhs.log.XHSLog

/**
 * Fortuna Agent 内置 client-tool。
 *
 * LLM 调用 `app.navigate(url)` 路由到 App 页面。
 */
class FortunaRouterTool(
    private val navigate: (Context, String) -> Boolean,
    private val currentActivityProvider: () -> Activity?
) : IToolExecutor {

    companion object {
        private const val TAG = "dian-FortunaRouterTool"
        /**
         * The schema marks this argument as required, and execute also rejects it when it is
         * missing, not a string, or blank.
         */
        private const val ARG_URL = "url"
        private const val ERROR_CODE = "TOOL_ERROR"
    }

    override val name: String = "app.navigate"

    override val runtime: ToolRuntime = ToolRuntime.CLIENT

    /**
     * Both description strings are read from appContext while the tool is being constructed.
     */
    override val descriptor: FortunaToolDescriptor = FortunaToolDescriptor(
        name = name,
        description = FortunaAgentic.appContext.getString(R.string.dots_fortuna_navigate_description),
        parametersSchema = mapOf(
            "type" to "object",
            "properties" to mapOf(
                ARG_URL to mapOf(
                    "type" to "string",
                    "description" to FortunaAgentic.appContext.getString(R.string.dots_fortuna_navigate_url_description)
                )
            ),
            "required" to listOf(ARG_URL)
        )
    )

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun execute(
        context: ToolExecContext,
        onComplete: (ToolExecResult) -> Unit
    ) {
        // A non-string value casts to null and is handled the same as an absent url.
        val url = context.args[ARG_URL] as? String
        if (url.isNullOrBlank()) {
            val ctx = FortunaAgentic.appContext
            onComplete(
                ToolExecResult.ofError(
                    ERROR_CODE,
                    ctx.getString(R.string.dots_fortuna_navigate_missing_url)
                )
            )
            // Returning here means nothing is posted to the main thread for invalid input.
            return
        }

        // 切到主线程执行导航
        mainHandler.post {
            // The try covers only the main-thread work, so every onComplete in this block runs on
            // the main thread after execute has already returned.
            try {
                // Falls back to the application context when the provider returns no Activity.
                val ctx: Context = currentActivityProvider() ?: FortunaAgentic.appContext
                val success = navigate(ctx, url)

                // A false return means the router turned the url down without throwing; both that
                // and an exception produce the same error.
                if (success) {
                    XHSLog.infoAppLog(TAG, "execute: succeeded, url=$url")
                    onComplete(
                        ToolExecResult.ofSuccess(
                            mapOf(
                                "url" to url,
                                "routed" to true
                            )
                        )
                    )
                } else {
                    XHSLog.errorAppLog(TAG, "execute: router rejected, url=$url")
                    onComplete(createRouteError(url))
                }
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable(TAG, "execute: failed, url=$url", e)
                onComplete(createRouteError(url))
            }
        }
    }

    /**
     * The url is formatted into the message, so the model can tell which target failed.
     */
    private fun createRouteError(url: String): ToolExecResult {
        val ctx = FortunaAgentic.appContext
        return ToolExecResult.ofError(
            ERROR_CODE,
            ctx.getString(R.string.dots_fortuna_navigate_failed, url)
        )
    }
}
