/*
 * Request parameters that Gson can serialize and that are parcelable, holding a source tag and a
 * memory flag.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.preference.Settings
import kotlinx.parcelize.Parcelize

/**
 * The enableMemory default reads Settings each time an instance is built without that argument, so
 * it reflects the setting at creation.
 */
@Keep
@Parcelize
data class WelcomeQueryReqBean(
    @SerializedName("source")
    val source: String = "sub_page",
    @SerializedName("enable_memory")
    val enableMemory: Boolean = Settings.isUseMemoryFeature(),
) : Parcelable
