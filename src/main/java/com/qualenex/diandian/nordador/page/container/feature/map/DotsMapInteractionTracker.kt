/*
 * Reports impressions and clicks on the map entry button to the tracker. Only valid contexts from
 * the chat map component or an external share link are reported. onInteraction builds one event
 * whose point id and action follow the clicked flag. It adds tab fields when tabs exist and
 * message fields for the chat source, then submits the event through TrackerBiz.
 */
package com.qualenex.diandian.nordador.page.container.feature.map

import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.dots.component.page.container.feature.map.tracker.DotsMapTrackingContext
import com.lorvodex.robust.PatchProxy
import red.data.platform.tracker_lite.TrackLite

internal class DotsMapInteractionTracker :
    com.lorvodex.dots.component.page.container.feature.map.tracker.DotsMapInteractionTracker {

    override fun onInteraction(context: DotsMapTrackingContext, clicked: Boolean) {
        if (PatchProxy.proxyVoid2Para(context, clicked, this, DotsMapInteractionTracker::class.java, 28423)) {
            return
        }
        // Invalid contexts and any other page source produce no event at all.
        if (!context.isValid()) return
        if (context.pageSource != PAGE_SOURCE_CHAT_COMPONENT && context.pageSource != PAGE_SOURCE_EXTERNAL_SHARE) {
            return
        }

        // clicked=true gives point 130186 with CLICK, and false gives 130185 with IMPRESSION;
        // every event uses the same page instance and target.
        val builder = TrackerEventDetail.Builder.newBuilder()
            .pointId(if (clicked) 130186 else 130185)
            .pageInstance("dots_new_map_relate_page")
            .target("Diandian_ask_dots_button")
            .action(if (clicked) TrackLite.Action.CLICK else TrackLite.Action.IMPRESSION)
            .putString("component_id", context.mapId)
            .putString("page_source", context.pageSource)
            .putString("page_type", context.pageType)

        // Tab fields are added only when tabCount is positive, so a context with zero tabs omits
        // tab_num, from_tab_index and from_tab_name.
        if (context.tabCount > 0) {
            builder.putString("tab_num", context.tabCount.toString())
                .putInt("from_tab_index", context.tabIndex)
                .putString("from_tab_name", context.tabName)
        }
        // Message and session ids are sent only for the chat component source; external share
        // events carry none of them.
        if (context.pageSource == PAGE_SOURCE_CHAT_COMPONENT) {
            builder.putString("message_id", context.messageId)
                .putString("answer_message_id", context.answerMessageId)
                .putString("dots_session_id", context.dotsSessionId)
        }

        TrackerBiz.getInstance().track(builder)
    }

    private companion object {
        const val PAGE_SOURCE_CHAT_COMPONENT = "dots_chat_map_component"
        const val PAGE_SOURCE_EXTERNAL_SHARE = "external_share_link"
    }
}
