/*
 * Handles three bridge calls from a hosted page that act on a tarot-card element inside a chat
 * message: opening its draw route, attaching a local share image, and asking for an
 * interpretation. Each call goes through runOnMain. It hops to the main thread and rejects the
 * call when the host activity is finishing or destroyed. It turns JSON, IO and runtime exceptions
 * into error replies and wraps the callback so only the first reply reaches the caller. open and
 * interpret check the card with validateCard against the current page session and message
 * snapshot. open keeps lastOpenKey and lastOpenTime between calls to drop quick repeats.
 */
package com.lorvodex.dot_agent_page.fe

import android.net.Uri
import android.os.SystemClock
import androidx.lifecycle.lifecycleScope
import com.qualenex.diandian.spi.RouterProxyImpl
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.element.output.rn.DotsRNElement
import com.lorvodex.dots.element.output.rn.DotsRNImageForShareElement
import com.lorvodex.dots.manager.DotsIntuitionCardService
import com.lorvodex.dots.manager.getHostActivity
import com.lorvodex.dots.manager.getPageSessionId
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.utils.XYUtilsCenter
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class DotsIntuitionCardBridge(private val agentContext: ChatAgentContext) {
    /**
     * These are written only after a deeplink has been opened, and only from inside runOnMain, so
     * they are touched on the main thread.
     */
    private var lastOpenKey = ""
    private var lastOpenTime = 0L

    fun open(args: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) = runOnMain(callback) { callback ->
        val messageId = args["answerMessageId"] as? String ?: return@runOnMain callback.replyError("missing answerMessageId")
        val sessionId = args["dotsSessionId"] as? String
        val deeplink = args["originalDeeplink"] as? String ?: return@runOnMain callback.replyError("missing originalDeeplink")
        val uri = Uri.parse(deeplink)
        // Only this one scheme, host and path pass; any other deeplink is refused before the card
        // lookup.
        if (uri.scheme != "xhsdiscover" || uri.host != "rn" || uri.path != "/diandian/intuition-card-draw") return@runOnMain callback.replyError("unsupported route")
        // A missing draw_id becomes an empty string, which validateCard rejects.
        val drawId = uri.getQueryParameter("draw_id").orEmpty()
        if (!validateCard(sessionId, messageId, drawId)) return@runOnMain callback.replyError("card or session mismatch")
        // validateCard has already ensured sessionId is non-blank, so the key reads like
        // "s1|m1|d1" and never contains "null".
        val key = "$sessionId|$messageId|$drawId"
        val now = SystemClock.elapsedRealtime()
        // Ignore a repeated open of the same card within a short interval
        if (lastOpenKey == key && now - lastOpenTime < 800) {
            // A repeat still replies success, so the page sees no error. Example: a second tap 500
            // ms after the first is dropped, while one at 900 ms opens the route again.
            callback.replySuccess()
            return@runOnMain
        }
        val extraInfo = uri.getQueryParameter("extraInfo")
        // Malformed extraInfo throws JSONException, which runOnMain reports as "invalid JSON".
        val extra = if (extraInfo != null) JSONObject(extraInfo) else JSONObject()
        extra.put("dots_session_id", agentContext.getPageSessionId())
        extra.put("answer_message_id", messageId)
        // Copies every other query parameter, including repeated values, then adds extraInfo and
        // transition_type last so each appears once with the new value.
        val url = uri.buildUpon().clearQuery().apply {
            uri.queryParameterNames.filterNot { it == "extraInfo" || it == "transition_type" }.forEach { name -> uri.getQueryParameters(name).forEach { appendQueryParameter(name, it) } }
            appendQueryParameter("extraInfo", extra.toString())
            appendQueryParameter("transition_type", "fade")
        }.build().toString()
        RouterProxyImpl().openDeepLink(agentContext.getHostActivity(), url)
        // Recorded after openDeepLink returns; if it throws, runOnMain replies with an error and
        // no debounce state is stored.
        lastOpenKey = key
        lastOpenTime = now
        callback.replySuccess()
    }

    fun saveImage(args: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) = runOnMain(callback) { callback ->
        val messageId = args["answer_message_id"] as? String ?: ""
        val drawId = args["id"] as? String ?: ""
        val imagePath = args["local_path"] as? String ?: ""
        // Exactly one tarot element must match, by its id or its draw_id param; zero or several
        // matches give null and the call fails below.
        val component = (agentContext.messageManager.getSnapshot().findById(messageId) as? DotsMessage)?.elements?.filterIsInstance<DotsRNElement>()
            ?.filter { it.moduleName == "diandian/diandian-tarot-card" && (it.id == drawId || it.params["draw_id"] == drawId) }
            ?.singleOrNull()
        if (messageId.isBlank() || drawId.isBlank() || imagePath.isBlank() || component == null) return@runOnMain callback.replyError("image or component missing")
        val imageUri = Uri.parse(imagePath)
        // A bare path or a file URI is accepted; any other scheme, such as content, is refused.
        if (imageUri.scheme != null && imageUri.scheme != "file") return@runOnMain callback.replyError("local image required")
        val activity = agentContext.getHostActivity()
        val sessionId = agentContext.getPageSessionId()
        // Shared by the coroutine body and invokeOnCompletion so that only one of them replies.
        val completed = AtomicBoolean(false)
        activity.lifecycleScope.launch {
            val file = withContext(Dispatchers.IO) {
                try {
                    // canonicalFile resolves ".." and symlinks before the prefix test. The
                    // separator added to each root stops "/cache2/x" from matching root "/cache".
                    val candidate = File(if (imageUri.scheme == "file") imageUri.path.orEmpty() else imagePath).canonicalFile
                    // Only files inside the app's cache directories are accepted
                    val roots = listOfNotNull(activity.cacheDir, activity.externalCacheDir).map { it.canonicalPath + File.separator }
                    candidate.takeIf { it.isFile && roots.any(candidate.path::startsWith) }
                } catch (e: IOException) {
                    null
                } catch (e: SecurityException) {
                    null
                }
            }
            // Re-read after the IO step, because the message may have changed meanwhile; the same
            // element instance must still be present.
            val current = (agentContext.messageManager.getSnapshot().findById(messageId) as? DotsMessage)?.elements?.any { it === component } == true
            if (completed.compareAndSet(false, true)) {
                if (file != null && current && agentContext.getPageSessionId() == sessionId && !activity.isDestroyed) {
                    component.imageForShareElement = DotsRNImageForShareElement(component.moduleName, Uri.fromFile(file).toString())
                    callback.replySuccess()
                } else callback.replyError("image unavailable or card changed")
            }
        }.invokeOnCompletion {
            // Runs on every completion, but it replies only when the body never set the flag, for
            // example when the lifecycle scope is cancelled before the body finishes.
            if (completed.compareAndSet(false, true)) XYUtilsCenter.runOnMainThread { callback.replyError("image request cancelled") }
        }
    }

    fun interpret(args: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) = runOnMain(callback) { callback ->
        val messageId = args["answerMessageId"] as? String ?: ""
        val drawId = args["drawId"] as? String ?: ""
        if (!validateCard(args["dotsSessionId"] as? String, messageId, drawId)) return@runOnMain callback.replyError("card or session mismatch")
        val service = agentContext.getService(DotsIntuitionCardService::class.java) ?: return@runOnMain callback.replyError("conversation unavailable")
        // The reply is sent from the service's callback; success returns the drawId to the page.
        service.interpret(messageId, drawId) { accepted ->
            if (accepted) callback.replySuccess(mapOf("drawId" to drawId))
            else callback.replyError("interpret request not accepted; retry")
        }
    }

    /**
     * Unlike saveImage, this matches only the draw_id param, not the element id. It also rejects
     * cards whose card_state or flow_state is "expired".
     */
    private fun validateCard(sessionId: String?, messageId: String, drawId: String): Boolean {
        if (sessionId.isNullOrBlank() || sessionId != agentContext.getPageSessionId() || messageId.isBlank() || drawId.isBlank()) return false
        return (agentContext.messageManager.getSnapshot().findById(messageId) as? DotsMessage)?.elements?.filterIsInstance<DotsRNElement>()
            ?.any {
                it.moduleName == "diandian/diandian-tarot-card" &&
                    it.params["draw_id"] == drawId &&
                    it.params["card_state"] != "expired" && it.params["flow_state"] != "expired"
            } == true
    }

    /**
     * Returns at once; block runs later on the main thread with the guarded callback.
     */
    private fun runOnMain(callback: IXYHorizonBridgeCallback, block: (IXYHorizonBridgeCallback) -> Unit) {
        val completed = AtomicBoolean(false)
        // Drops any second reply, so a block that replies and then throws still gives the caller
        // one result.
        val guarded = object : IXYHorizonBridgeCallback {
            override fun onValue(value: XYHorizonBridgeResult) { if (completed.compareAndSet(false, true)) callback.onValue(value) }
        }
        XYUtilsCenter.runOnMainThread {
            try {
                val activity = agentContext.getHostActivity()
                if (activity.isFinishing || activity.isDestroyed) guarded.replyError("page unavailable")
                else block(guarded)
            } catch (e: JSONException) {
                guarded.replyError("invalid JSON")
            } catch (e: IOException) {
                guarded.replyError("invalid image path")
            } catch (e: RuntimeException) {
                guarded.replyError("native operation failed")
            }
        }
    }
    /**
     * With Map plus, keys in data override "success". For example, interpret yields {success=true,
     * drawId=d1}.
     */
    private fun IXYHorizonBridgeCallback.replySuccess(data: Map<String, Any> = emptyMap()) = onValue(XYHorizonBridgeResult.Companion.success(mapOf("success" to true) + data))
    /**
     * Every error uses code -1; the page can tell errors apart only by message.
     */
    private fun IXYHorizonBridgeCallback.replyError(message: String) = onValue(XYHorizonBridgeResult.Companion.error(-1, message))
}
