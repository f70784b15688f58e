/*
 * Converts dp to pixels at the app-wide display density, rounding half up: 10dp at density 2.75
 * gives 27.5 + 0.5 = 28px.
 */
package com.lorvodex.dot_agent_page.agent.utils

import com.lorvodex.business_framework.viewpreloader.context.GlobalContext

object UIUtils {
    fun dpToPx(dp: Float): Int {

        val resources = GlobalContext.getInstance().resources
        val scale = resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }
}
