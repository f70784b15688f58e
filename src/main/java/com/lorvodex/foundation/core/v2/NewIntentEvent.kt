/*
 * Immutable value wrapping an Intent, with equality and copy from the data class.
 */
package com.lorvodex.foundation.core.v2

import android.content.Intent

data class NewIntentEvent(
    val intent: Intent
)
