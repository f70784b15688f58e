/*
 * Shared map from clickable spans to strings; its HashMap holds the span keys strongly.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.text.style.ClickableSpan
import java.util.HashMap

internal object ATSpanActionManager {
    @JvmStatic
    val spanActions: MutableMap<ClickableSpan, String> = HashMap<ClickableSpan, String>()
}
