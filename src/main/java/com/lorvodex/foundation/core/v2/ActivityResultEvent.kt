/*
 * Carries an activity result together with the request code that started it.
 */
package com.lorvodex.foundation.core.v2

import android.content.Intent
import com.lorvodex.foundation.core.v2.annotation.LCBInternalApi

@LCBInternalApi
data class ActivityResultEvent(
    val requestCode: Int,
    val resultCode: Int,
    val data: Intent?
)
