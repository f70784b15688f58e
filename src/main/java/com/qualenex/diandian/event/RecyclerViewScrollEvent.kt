package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * 列表滚动到指定位置事件
 */
@Keep
@Parcelize
data class RecyclerViewScrollEvent(
    val position: Int = -1,
    val distance: Int = -1
) : Parcelable
