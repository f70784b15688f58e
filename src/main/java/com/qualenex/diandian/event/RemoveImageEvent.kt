/*
 * Parcelable record of an image removal at an adapter position, with optional path and product
 * ids.
 */
package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class RemoveImageEvent(
    val adapterPosition: Int,
    var isEmpty: Boolean,
    val imagePath: String = "",
    val productMsgId: String? = null,
    val productId: String? = null
) : Parcelable
