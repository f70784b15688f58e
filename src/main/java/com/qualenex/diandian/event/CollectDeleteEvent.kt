/*
 * Parcelable event carrying a required collectId and an optional newCollectId, which may be null.
 */
package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CollectDeleteEvent(val collectId: String, val newCollectId: String?) :
    Parcelable
