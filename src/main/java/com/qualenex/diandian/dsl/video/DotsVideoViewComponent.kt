/*
 * Connects DSL attribute maps to a DotsVideoView. On the first bind and on every diff update, it
 * reinstalls the view's playback callbacks, parses the attributes into a configuration and applies
 * it. On a diff, the listed video keys are also filtered out of the base diff update. Detach and
 * destroy call the view's detachFromPlayback or release before the base handler runs. Playback
 * events go out through onEventTrigger with a JSON snapshot payload.
 */
package com.qualenex.diandian.dsl.video

import android.net.Uri
import android.view.View
import com.qualenex.diandian.R
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import org.json.JSONObject

internal class DotsVideoViewComponent(context: CanvasContext) : DslComponent<DotsVideoView>(context) {

    companion object {
        /**
         * These keys never reach super.onDiffUpdateAttributes, so the configuration is the only
         * path that applies them.
         */
        private val ignoredDiffKeys = setOf(
            "video_info",
            "note_id",
            "cover_url",
            "auto_play",
            "loop",
            "muted",
            "scale_type"
        )
    }

    override fun type(): String = "DotsVideoView"

    override fun createViewInstance(): DotsVideoView = DotsVideoView(context.context)

    override fun onBindAttributes(attributeMap: Map<String, Any?>) {
        // The callbacks are reassigned on every bind, so the view's lambdas always call back into
        // this component instance.
        bindPlaybackCallbacks()
        val configuration = DotsVideoConfigurationParser.parseConfiguration(attributeMap)
        androidView.applyConfiguration(configuration)
    }

    override fun onDiffUpdateAttributes(
        newAttrsMap: Map<String, Any?>,
        oldAttrsMap: Map<String, Any?>,
        dyAttrsList: List<String>
    ) {
        bindPlaybackCallbacks()
        val nextConfiguration = DotsVideoConfigurationParser.parseConfiguration(newAttrsMap)
        // Video attributes are applied through the configuration, not the generic diff update
        val effectiveChangedAttrs = dyAttrsList.filter { key ->
            key !in ignoredDiffKeys && newAttrsMap[key] != oldAttrsMap[key]
        }
        super.onDiffUpdateAttributes(newAttrsMap, oldAttrsMap, effectiveChangedAttrs)
        // The configuration is applied after the generic attributes, so its settings are the last
        // ones written to the view.
        androidView.applyConfiguration(nextConfiguration)
    }

    override fun onDetached() {
        androidView.detachFromPlayback()
        super.onDetached()
    }

    override fun onDestroy() {
        androidView.release()
        super.onDestroy()
    }

    fun bindPlaybackCallbacks() {
        androidView.onPlaybackEdge = { eventName, snapshot ->
            onEventTrigger(eventName, snapshot?.let(::snapshotToJson))
        }
        androidView.onPlaybackProgress = { snapshot ->
            onEventTrigger("playback_progress_changed", snapshotToJson(snapshot))
        }
    }
}

internal fun View.attachDotsVideoPlaybackBinding(binding: DotsVideoPlaybackBinding) {
    // The tag is written only when the stored binding is not equal to the new one.
    if (getTag(R.id.dots_video_playback_binding) != binding) {
        setTag(R.id.dots_video_playback_binding, binding)
    }
}

private fun snapshotToJson(snapshot: DotsVideoNativeSnapshot): JSONObject {
    return JSONObject().apply {
        put("note_id", snapshot.noteId)
        // Both times are put as strings, not numbers.
        put("current_time_ms", snapshot.currentTimeMs.toString())
        put("duration_ms", snapshot.durationMs.toString())
    }
}

private fun hostOf(value: String?): String {
    if (value.isNullOrBlank()) return "empty"
    return Uri.parse(value).host.orEmpty().ifBlank { "unknown_host" }
}
