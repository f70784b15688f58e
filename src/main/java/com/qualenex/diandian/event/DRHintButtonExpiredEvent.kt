/*
 * Parcelable event carrying a researchId; data-class equality compares that single id.
 */
package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class DRHintButtonExpiredEvent(val researchId: String) : Parcelable
