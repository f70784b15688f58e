/*
 * Concrete item that Gson fills from JSON, accepting either spelling for data and target size.
 * Equality and the hash use only the template, the id and the data's JSON text, so viewId, tag and
 * target size never affect them. duplicate builds an independent copy through copyWith.
 */
package com.lorvodex.xyspark.data

import android.text.TextUtils
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.lorvodex.xyspark.utils.IDslTemplateInfo

open class XYSparkItemModel constructor(
    @SerializedName("template_info") override val templateInfo: XYSparkTemplateInfo,
    @SerializedName("data_id") override val dataId: String = "",
    @SerializedName(
        value = "data",
        alternate = ["dsl_data"]
    ) override val data: JsonObject? = null,
    @SerializedName(
        value = "targetWidth",
        alternate = ["target_width"]
    ) val targetWidth: Double = 0.0,
    @SerializedName(
        value = "targetHeight",
        alternate = ["target_height"]
    ) val targetHeight: Double = 0.0
) : ISparkItemModel, IDslTemplateInfo {
    /**
     * Set after construction and left out of equals, hashCode, copyWith and duplicate.
     */
    @SerializedName("viewId")
    var viewId: String = ""

    var tag: String = ""

    override fun equals(other: Any?): Boolean {
        if (other !is XYSparkItemModel) return false
        // Data is compared by its serialized text, so objects holding the same fields in a
        // different insertion order count as different.
        return templateInfo == other.templateInfo
                && TextUtils.equals(dataId, other.dataId)
                && TextUtils.equals(
            data?.toString(),
            other.data?.toString()
        )
    }

    override fun hashCode(): Int {
        var result = templateInfo.hashCode()
        result = 31 * result + dataId.hashCode()
        // Null data contributes 0, which matches equals, because TextUtils.equals treats two null
        // texts as equal.
        result = 31 * result + (data?.toString()?.hashCode() ?: 0)
        return result
    }

    /**
     * Deep-copies data and copies templateInfo, so edits to the result's JSON leave this model
     * untouched. tag is carried over by hand, and viewId stays empty.
     */
    fun duplicate(): XYSparkItemModel {
        return copyWith(
            templateInfo.copy(),
            dataId,
            this.data?.deepCopy(),
            targetWidth,
            targetHeight
        ).apply {
            tag = this@XYSparkItemModel.tag
        }
    }

    override val md5Key: String
        get() = super.md5Key


    override val rawKey: String
        get() = super.rawKey

    /**
     * 复制某些数据时间模型
     */
    fun copyWith(
        templateInfo: XYSparkTemplateInfo = this.templateInfo,
        dataId: String = this.dataId,
        data: JsonObject? = this.data,
        targetWidth: Double = this.targetWidth,
        targetHeight: Double = this.targetHeight
    ): XYSparkItemModel {
        // Data is passed by reference, so by default the new model shares this model's JsonObject.
        // tag and viewId start empty.
        return XYSparkItemModel(
            templateInfo,
            dataId,
            data,
            targetWidth,
            targetHeight
        )
    }

    override fun toString(): String {
        return "XYSparkItemModel(templateInfo=$templateInfo, dataId=$dataId, data=$data, targetWidth=$targetWidth, targetHeight=$targetHeight)"
    }

}
