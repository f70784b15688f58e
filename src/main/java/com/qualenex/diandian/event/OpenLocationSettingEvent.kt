package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import com.qualenex.diandian.model.LocationHintType
import kotlinx.parcelize.Parcelize

/**
 * 打开位置设置事件
 */
@Keep
@Parcelize
data class OpenLocationSettingEvent(
    val type: LocationHintType = LocationHintType.APP_PERMISSION
) : Parcelable
