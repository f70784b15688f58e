/*
 * Score summary read from JSON: an average score, a flag for showing it, and a list of user
 * declarations that may be null.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PoiDeclareBaseInfo(
    @SerializedName("average_score") val averageScore: Double = 0.0,
    @SerializedName("show_score") val showScore: Boolean = false,
    @SerializedName("user_declare_info") val userDeclareInfo: List<PoiUserDeclareInfo>? = null
): Parcelable
