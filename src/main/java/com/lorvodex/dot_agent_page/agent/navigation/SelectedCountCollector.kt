/*
 * Turns each emitted selected-item count into text for the element's share title. Every count
 * replaces the previous text.
 */
package com.lorvodex.dot_agent_page.agent.navigation

import android.content.Context
import android.widget.TextView
import com.qualenex.diandian.R
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.flow.FlowCollector

class SelectedCountCollector(
    private val element: NordaDorNavigationBarElement,
    private val context: Context,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) = showSelectedCount(value)

    suspend fun showSelectedCount(count: Int) {
        if (PatchProxy.proxy2Para(
                count,
                null,
                this,
                SelectedCountCollector::class.java,
                81653
            ).isSupported
        ) return
        // When shareTitle is null the count is dropped and is not kept for a later view.
        val view: TextView? = element.shareTitle
        // For a count of 3, the string resource is formatted with 3 as its argument.
        view?.text = context.getString(
            R.string.search_dotShare_selectedConversation,
            count
        )
    }
}
