/*
 * Carries the userId string used as the user section of RnErrorInfo.
 */
package com.lorvodex.xhsreactnative.view

import androidx.annotation.Keep

@Keep
internal data class RnUserInfo(
    val userId: String
)
