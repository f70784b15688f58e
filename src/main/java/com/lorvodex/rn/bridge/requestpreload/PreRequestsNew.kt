/*
 * Groups a nullable list of request items under an optional matchRule.
 */
package com.lorvodex.rn.bridge.requestpreload

import androidx.annotation.Keep

@Keep
data class PreRequestsNew(
    val matchRule: String?,
    val requests: List<PreRequestsItemNew>?
)
