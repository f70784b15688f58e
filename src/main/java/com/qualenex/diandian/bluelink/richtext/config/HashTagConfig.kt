/*
 * Holds one hashtag type's display settings: localized prefix and postfix text maps, style ids per
 * scene, group, icon, signs and icon holders. It is read from JSON under the SerializedName keys
 * and passed between components as a Parcelable. The two icon holders are private and reached only
 * through their getters, which fall back to "#" and " " when the stored value is null or empty.
 * Equality, hashing and toString are written by hand over the same thirteen fields.
 */
package com.qualenex.diandian.bluelink.richtext.config

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 话题配置
 *
 * @property type 话题类型标识
 * @property prefixI18n 前缀国际化文本映射
 * @property postfixI18n 后缀国际化文本映射
 * @property defaultStyleId 默认样式 ID
 * @property sceneStyleMap 场景样式映射
 * @property groupId 所属分组 ID
 * @property iconConfig 图标配置
 * @property indicatorStyle 指示器样式
 * @property prefixSign 前缀符号
 * @property postfixSign 后缀符号
 * @property leftIconHolder 左侧图标占位符
 * @property rightIconHolder 右侧图标占位符
 * @property sceneInterrupt 场景中断配置
 */
@Parcelize
public class HashTagConfig(
    @SerializedName("type") public val type: String,
    @SerializedName("prefix_i18n") public val prefixI18n: Map<String, String>? = null,
    @SerializedName("postfix_i18n")
    public val postfixI18n: Map<String, String>? = null,
    @SerializedName("default_style_id")
    public val defaultStyleId: String? = null,
    @SerializedName("scene_style_id") public val sceneStyleMap: Map<String, String>? = null,
    @SerializedName("group") public val groupId: String? = null,
    @SerializedName("icon") public val iconConfig: IconConfig? = null,
    @SerializedName("indicator_style")
    public val indicatorStyle: String? = null,
    @SerializedName("prefix_sign") public val prefixSign: String? = null,
    @SerializedName("postfix_sign") public val postfixSign: String? = null,
    @SerializedName("left_icon_holder") private val leftIconHolder: String? = "#",
    @SerializedName("right_icon_holder") private val rightIconHolder: String? = " ",
    @SerializedName("scene_interrupt") public val sceneInterrupt: Map<String, String>? = null,
) : Parcelable {

    /**
     * The getter repeats the constructor default because a caller may pass null or "" explicitly;
     * for example leftIconHolder = "" yields "#", while "@" is returned as is.
     */
    public fun getLeftIconHolder(): String = leftIconHolder.takeUnless { it.isNullOrEmpty() } ?: "#"

    /**
     * The same fallback applies to the right holder: null or "" gives a single space.
     */
    public fun getRightIconHolder(): String = rightIconHolder.takeUnless { it.isNullOrEmpty() } ?: " "

    /**
     * Compares the raw stored holders, not the getter results, so a config built with
     * leftIconHolder = null differs from one built with "#", even though both getters return "#".
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HashTagConfig) return false

        // Map fields compare by their entries, so two separately parsed maps holding the same
        // pairs are equal.
        return type == other.type &&
                prefixI18n == other.prefixI18n &&
                postfixI18n == other.postfixI18n &&
                defaultStyleId == other.defaultStyleId &&
                sceneStyleMap == other.sceneStyleMap &&
                groupId == other.groupId &&
                iconConfig == other.iconConfig &&
                indicatorStyle == other.indicatorStyle &&
                prefixSign == other.prefixSign &&
                postfixSign == other.postfixSign &&
                leftIconHolder == other.leftIconHolder &&
                rightIconHolder == other.rightIconHolder &&
                sceneInterrupt == other.sceneInterrupt
    }

    /**
     * Combines the same thirteen fields as equals, in the same order, with null counting as 0, so
     * configs that pass equals hash alike; the Int arithmetic may wrap.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (prefixI18n?.hashCode() ?: 0)
        result = 31 * result + (postfixI18n?.hashCode() ?: 0)
        result = 31 * result + (defaultStyleId?.hashCode() ?: 0)
        result = 31 * result + (sceneStyleMap?.hashCode() ?: 0)
        result = 31 * result + (groupId?.hashCode() ?: 0)
        result = 31 * result + (iconConfig?.hashCode() ?: 0)
        result = 31 * result + (indicatorStyle?.hashCode() ?: 0)
        result = 31 * result + (prefixSign?.hashCode() ?: 0)
        result = 31 * result + (postfixSign?.hashCode() ?: 0)
        result = 31 * result + (leftIconHolder?.hashCode() ?: 0)
        result = 31 * result + (rightIconHolder?.hashCode() ?: 0)
        result = 31 * result + (sceneInterrupt?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints the raw holder fields, so a null holder shows as null rather than as its getter
     * fallback.
     */
    override fun toString(): String {
        return "HashTagConfig(type=$type, prefixI18n=$prefixI18n, " +
                "postfixI18n=$postfixI18n, defaultStyleId=$defaultStyleId, " +
                "sceneStyleMap=$sceneStyleMap, groupId=$groupId, " +
                "iconConfig=$iconConfig, indicatorStyle=$indicatorStyle, " +
                "prefixSign=$prefixSign, postfixSign=$postfixSign, " +
                "leftIconHolder=$leftIconHolder, rightIconHolder=$rightIconHolder, " +
                "sceneInterrupt=$sceneInterrupt)"
    }
}
