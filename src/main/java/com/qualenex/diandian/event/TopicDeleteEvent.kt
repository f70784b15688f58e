/*
 * Parcelable value pairing a topic id with an adapter position, generated by Parcelize.
 */
package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class TopicDeleteEvent(val topicId: String, val adapterPosition: Int):Parcelable
