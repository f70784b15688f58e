/*
 * A Parcelable, Gson-mapped audio record holding duration, voice print, recognized text and tag
 * text. Its check passes only when duration is non-empty, whatever the other fields hold.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AudioInfo(
    var duration: String = "",
    @SerializedName("voice_print")
    var voicePrint: String = "",
    @SerializedName( "asr_text")
    var answerText: String = "",
    @SerializedName("tag_text")
    var tagText: String = ""
): Parcelable, IDianDianCheck {

    override fun check(): Boolean {
        return duration.isNotEmpty()
    }
}
