/*
 * Holds a single message ID that Gson reads from or writes to the JSON key bound_message_id.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class MetaInfo(@SerializedName(value = "bound_message_id") val boundMessageId: String)
