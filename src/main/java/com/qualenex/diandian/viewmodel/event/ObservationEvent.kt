/*
 * Parcelable pairing an observation ID with a message ID that stays reassignable after creation.
 */
package com.qualenex.diandian.viewmodel.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ObservationEvent(
    val observationId: String,
    var messageId: String // might be updated later.
): Parcelable
