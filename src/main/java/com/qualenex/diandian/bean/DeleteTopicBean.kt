/*
 * Carries the message ids to delete, written by Gson under the msg_ids key.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeleteTopicBean(@SerializedName("msg_ids")val msgIds: List<String>){
}
