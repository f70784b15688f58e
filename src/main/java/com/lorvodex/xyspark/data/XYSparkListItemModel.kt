/*
 * List model whose items Gson reads from the item_list key into a private field.
 */
package com.lorvodex.xyspark.data

import com.google.gson.annotations.SerializedName

open class XYSparkListItemModel : ISparkListItemModel<XYSparkItemModel> {
    @SerializedName("item_list")
    private lateinit var items: List<XYSparkItemModel>
}
