/*
 * Parcelable carrier for message ids; data-class equality compares the list's elements.
 */
package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class TopicDeleteOfChatMessageEvent(val msgIdList: List<String>):Parcelable
