package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import com.qualenex.diandian.model.DRTaskType
import kotlinx.parcelize.Parcelize

/**
 * 重试事件
 */
@Keep
@Parcelize
data class DRRetryEvent(
    val traceId: String,
    val drTaskType: DRTaskType = DRTaskType.UNKNOWN,
    val researchId: String = ""
) : Parcelable
