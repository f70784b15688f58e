/*
 * Renders a markdown table element into a DotsNativeTableView and reports its impressions and
 * slides for tracking. onBindData passes the table info, filters, base deeplink and optional link
 * handler to the view, and extractText reads the view's text back row by row. The impression rule
 * from getImpressionRule acts only when a message info provider is injected and has a non-empty
 * message id. A first impression attaches a slide listener and, after layout, reports the slide
 * type with the filter types and titles. A duplicate impression only attaches the listener again.
 */
package com.lorvodex.dots.element.binder.table

import android.view.View
import com.lorvodex.android.impression.multitypeadater.IImpressionHolder
import com.lorvodex.android.impression.wrapper.IRecycleViewItemImpressionRule
import com.lorvodex.base.terpsi.inject
import com.lorvodex.base.terpsi.injectOrNull
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.element.binder.base.DotsSimpleElementPage
import com.lorvodex.dots.element.binder.base.DotsViewTextHarvester
import com.lorvodex.dots.element.binder.table.native_.DotsNativeTableView
import com.lorvodex.dots.element.output.markdown.table.DotsTableElement
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.dots.markdown.DotsAIAnswerLinkHandler
import com.lorvodex.dots.message.DotsAIMessageInfoProvider
import com.lorvodex.dots.message.MessageTrackInfo
import com.lorvodex.dots.track.DotsBubbleType
import com.lorvodex.dots.track.DotsTableSlideType
import com.lorvodex.dots.track.IDotsTrackHelper
import com.lorvodex.dots.util.dotsLogger

class DotsTableElementPage : DotsSimpleElementPage<DotsTableElement>(), IImpressionHolder<DotsTableElement> {

    private val consumerContext: ChatAgentContext by inject<ChatAgentContext>()
    /**
     * Provider and handler are optional injections, so tracking is skipped without a provider and
     * the view gets a null link handler.
     */
    private val aiMessageInfoProvider: DotsAIMessageInfoProvider? by injectOrNull<DotsAIMessageInfoProvider>()
    private val linkHandler: DotsAIAnswerLinkHandler? by injectOrNull<DotsAIAnswerLinkHandler>()

    override fun getImpressionRule(): IRecycleViewItemImpressionRule<DotsTableElement> = impressionRule

    private val impressionRule: IRecycleViewItemImpressionRule<DotsTableElement> = object : IRecycleViewItemImpressionRule<DotsTableElement> {
        override fun invokeImpression(item: DotsTableElement, position: Int, view: View) {
            // orEmpty treats a missing provider and a null message id like an empty id, so all
            // three skip tracking.
            if (this@DotsTableElementPage.aiMessageInfoProvider?.messageId.orEmpty().isEmpty()) return
            this@DotsTableElementPage.aiMessageInfoProvider?.messageTrackInfo()?.let { trackInfo ->
                val helper: IDotsTrackHelper = consumerContext.trackHelper
                // The component id is the 1-based adapter position: position 0 gives "1".
                val componentId: String = (position + 1).toString()

                val tableView = this@DotsTableElementPage.view as? DotsNativeTableView
                // Returning here skips both the slide listener and the impression report.
                if (tableView == null) {
                    dotsLogger.w("DotsTableElementPage", "Table view is null when tracking impression")
                    return
                }

                // Set up slide listener for user interactions
                attachSlideListener(tableView, helper, trackInfo, componentId)

                // Track table impression once the table has been laid out
                tableView.post {
                    val slideType = if (tableView.isTableScrollable()) DotsTableSlideType.SLIDE else DotsTableSlideType.NORMAL
                    helper.trackTableSlide(
                        trackInfo, DotsBubbleType.LONG,
                        componentId, slideType, filterOptions(item), filterOptionsStr(item)
                    )
                }
            }
        }

        // Attaches the slide listener again with the current position's id, but reports no new
        // impression. A view that is not a table view is skipped without logging.
        override fun whenDuplicate(item: DotsTableElement, position: Int, view: View) {
            if (this@DotsTableElementPage.aiMessageInfoProvider?.messageId.orEmpty().isEmpty()) return
            this@DotsTableElementPage.aiMessageInfoProvider?.messageTrackInfo()?.let { trackInfo ->
                val helper: IDotsTrackHelper = consumerContext.trackHelper
                val componentId: String = (position + 1).toString()

                // Set up slide listener again
                (this@DotsTableElementPage.view as? DotsNativeTableView)?.let { tableView ->
                    attachSlideListener(tableView, helper, trackInfo, componentId)
                }
            }
        }

        override fun getUniqueId(item: DotsTableElement): Any {
            // The key joins the message id, "table" and the hash of the raw text, such as
            // "m1|table|12345". Tables with identical raw text in one message get the same key.
            return "${this@DotsTableElementPage.aiMessageInfoProvider?.messageId.orEmpty()}|table|${item.rawText.hashCode()}"
        }
    }

    private fun filterOptions(element: DotsTableElement): String {
        val filterList = element.filterList
        // Null and empty types are dropped and duplicates removed in first-seen order: types a,
        // null, a, b give "a,b".
        val filterTypeList = filterList.mapNotNull { it.type?:"" }.filter { it.isNotEmpty() }.distinct()
        return filterTypeList.joinToString(",")
    }
    private fun filterOptionsStr(element: DotsTableElement): String {
        val filterList = element.filterList
        // Titles get the same handling as types in filterOptions.
        val filterTitleList = filterList.mapNotNull { it.title?:"" }.filter { it.isNotEmpty() }.distinct()
        return filterTitleList.joinToString(",")
    }
    override fun layoutResId(): Int {
        // The view is cast to DotsNativeTableView in each method. Any other view type makes
        // binding, text extraction and tracking do nothing.
        return com.lorvodex.rebeka.dots.R.layout.dots_element_table
    }

    override fun extractText(): String {
        // Returns an empty string when the view is not a table view.
        val tableView = view as? DotsNativeTableView ?: return ""
        return DotsViewTextHarvester.harvestTableByRow(tableView)
    }

    override fun onBindData(element: DotsTableElement) {
        // Binding is silently skipped when the view is not a table view.
        val tableView = view as? DotsNativeTableView ?: return
         tableView.setTableData(
            element.tableInfo,
            element.filterList,
            element.baseDeeplink,
            this.linkHandler
        )
    }

    /**
     * Attach slide listener to track user interactions
     *
     * @param tableView The table view
     * @param helper Track helper instance
     * @param trackInfo Message tracking info
     * @param componentId Table ID (e.g., "1", "2", ...)
     */
    private fun attachSlideListener(
        tableView: DotsNativeTableView,
        helper: IDotsTrackHelper,
        trackInfo: MessageTrackInfo,
        componentId: String
    ) {
        // Each slide event reports a message reply with the LONG bubble type and this table's
        // component id.
        tableView.setOnTableSlideListener {
            helper.trackMessageReply(trackInfo, DotsBubbleType.LONG, componentId)
        }
    }
}
