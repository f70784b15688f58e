/*
 * Builds share detail page parameters from an Android Bundle read under the keys share_id and
 * share_source, with missing values falling back to empty strings.
 */
package com.lorvodex.dot_agent_page.share

import android.os.Bundle
import com.lorvodex.dot_agent_page.NordaDorPageSessionIdMap
import com.lorvodex.dots.DotsPageShareSource

class NordaDorShareDetailPageParams(
        val shareId: String,
        val shareSource: DotsPageShareSource,
) {

    companion object {
        /**
         * A null bundle gives the same result as a bundle that lacks both keys.
         */
        fun fromBundle(bundle: Bundle?): NordaDorShareDetailPageParams {
            return NordaDorShareDetailPageParams(
                    shareId = bundle?.getString("share_id") ?: "",
                    shareSource = DotsPageShareSource.fromStr(bundle?.getString("share_source") ?: "")
            )
        }
    }

    /**
     * Ignores the bundle entirely, so every instance gets the default session id.
     */
    val sessionId: String by lazy {
        NordaDorPageSessionIdMap.DEFAULT_SESSION_ID
    }
}
