/*
 * Parcelable, kept-from-shrinking payload carrying a welcome topic's id and content text.
 */
package com.qualenex.diandian.event

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class WelcomeTopicEvent (
    val topicId: String,
    val topicContent: String,
) : Parcelable
