/*
 * Gson model for a message inside a conversation detail entry. It carries an id, a business type,
 * the question text and an image url as strings, plus optional simple and complex offline data
 * objects.
 */
package com.lorvodex.dots.entities.history

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.offline.DotsOfflineComplexData
import com.lorvodex.dots.entities.offline.DotsOfflineSimpleData

class DotsConversationDetailMessageItem(
    @SerializedName("id") val id: String = "",
    @SerializedName("business_type") val businessType: String = "",
    @SerializedName("question") val question: String = "",
    @SerializedName("image_url") val imageUrl: String = "",
    @SerializedName("simple_data") val simpleData: DotsOfflineSimpleData? = null,
    @SerializedName("complex_data") val complexData: DotsOfflineComplexData? = null
)
