/*
 * Gson request pairing chat_id and generate_id; @Parcelize generates Parcelable code so it can
 * travel in Intents or Bundles.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class RequestLoadingDetailBean constructor(
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("generate_id")
    val generateId: String,
): Parcelable
