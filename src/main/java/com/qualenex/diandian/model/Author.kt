/*
 * Parcelable Gson model of a user id, avatar and nickname, all nullable; Parcelize generates the
 * parcel read and write code.
 */
package com.qualenex.diandian.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Author(
		@SerializedName("user_id")
		val userId:String? = null,
		@SerializedName("avatar")
		val avatar:String? = null,
		@SerializedName("nickname")
		val nickname:String? = null
):Parcelable
