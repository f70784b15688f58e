/*
 * Parcelable value holding a single topic id, with parceling generated by Parcelize.
 */
package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class TopicSelectEvent(val topicId: String):Parcelable
