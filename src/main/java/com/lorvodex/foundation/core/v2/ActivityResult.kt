/*
 * Holds an activity's result code and optional returned Intent.
 */
package com.lorvodex.foundation.core.v2

import android.content.Intent

data class ActivityResult(
    val resultCode: Int,
    val data: Intent?
)
