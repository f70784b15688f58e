/*
 * Loads a rich-text configuration once from the default config center, falls back to built-in
 * defaults, and exposes its style, hashtag, group and scene maps as lazily built views. Hashtag
 * lookups try the corrected type, then the raw type, then the display name. Icons are resolved
 * from drawable resources by name, optionally tinted with SRC_IN, and sized to the requested
 * bounds.
 */
package com.qualenex.diandian.bluelink.richtext.config

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.qualenex.diandian.bean.richtag.IRichTagData
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.utils.XYUtilsCenter

/**
 * 配置管理器，统一管理类型配置、分组规则、样式配置等
 */
object RichConfigManager {

    /**
     * There are two fallbacks: the default passed to getValue, and the same default again if the
     * center returns null; each sub-map below also falls back on its own when its field is null.
     */
    private val configs: StandardConfigs by lazy {
        getDefaultCenter().getValue(CONFIG_KEY, StandardConfigs::class.java, StandardConfigs.getDefaultStandardConfigs()) ?: StandardConfigs.getDefaultStandardConfigs()
    }

    /**
     * Joins every non-empty hashtag type with "|", so types "a" and "b" become "a|b"; this lazy
     * initializer is unsynchronized.
     */
    val defaultTypePattern: String by lazy(LazyThreadSafetyMode.NONE) {
        hashTagConfigs.values.filter { !it.type.isNullOrEmpty() }.joinToString(separator = "|") { it.type ?: "" }
    }

    private val styleConfigs: Map<String, StyleConfig> by lazy {
        configs.styles ?: StandardConfigs.getDefaultStyleConfigs()
    }

    private val hashTagConfigs: Map<String, HashTagConfig> by lazy {
        configs.hashTypes ?: StandardConfigs.getDefaultHashTagConfigs()
    }

    /**
     * 分组配置
     */
    val groupConfigs: Map<String, GroupConfig> by lazy {
        configs.groups ?: StandardConfigs.getDefaultGroupConfigs()
    }

    private val sceneConfigs: Map<String, SceneConfig> by lazy {
        configs.scenes ?: StandardConfigs.getDefaultSceneConfigs()
    }

    /**
     * 获取默认样式配置
     */
    fun getDefaultStyle(): StyleConfig {
        return StandardConfigs.getDefaultStyle()
    }

    /**
     * 获取HashTag配置
     */
    fun getHashTagConfig(data: IRichTagData?): HashTagConfig? {
        return findHashTagConfig(data?.richType, data?.richConfigTypeFix)
    }

    /**
     * 获取场景配置
     */
    fun getSceneConfig(sceneId: String): SceneConfig? {
        return sceneConfigs[sceneId]
    }

    /**
     * 获取样式配置
     */
    fun getStyleConfig(styleId: String): StyleConfig {
        return styleConfigs[styleId] ?: StandardConfigs.getDefaultStyle()
    }

    private const val CONFIG_KEY = "andr_diandian_rich_text_config"

    /**
     * 根据类型获取HashTag配置，依次按修正类型、类型、显示名称查找
     */
    fun findHashTagConfig(type: String?, richconfigtype: String?): HashTagConfig? {
        // A null or empty corrected type skips this step.
        if (!richconfigtype.isNullOrEmpty()) {
            hashTagConfigs[richconfigtype]?.let { return it }
        }

        if (!type.isNullOrEmpty()) {
            hashTagConfigs[type]?.let { return it }
        }

        // Last resort: for example, type "topic_page" with no direct entry is looked up under the
        // key "话题".
        return hashTagConfigs[toDisplayName(type)]
    }

    /**
     * 类型到显示名称的映射表
     */
    fun toDisplayName(type: String?): String {
        // Types without a mapping, such as "video", come back unchanged and null becomes empty, so
        // PatternTypeMapper can spot an unmapped type by equality.
        return when (type) {
            "user" -> "用户"
            "topic", "topic_page" -> "话题"
            "brand", "brand_page" -> "品牌"
            "country", "area" -> "地区"
            "goods", "look" -> "商品"
            "vendor" -> "店铺"
            "poi_v2", "location_page", "location", "poi" -> "地点"
            "movie_page" -> "影视"
            "book_page" -> "书籍"
            "custom" -> "自定义"
            else -> type ?: ""
        }
    }

    /**
     * Maps config iconIds to drawable resource names; loadIcon consults it only for icon-font
     * configs.
     */
    private val typeIconNames = mapOf(
        "video" to "red_view_hash_tag_icon_note_video",
        "link" to "red_view_hash_tag_icon_link",
        "goods" to "red_view_hash_tag_comment_goods",
        "goods_b" to "red_view_hash_tag_comment_goods",
        "location_small" to "red_view_hash_tag_icon_poi_v2",
        "note_location" to "red_view_hash_tag_icon_poi_v2",
        "note_journey" to "red_view_hash_tag_icon_map_traver",
        "note_syy" to "red_view_hash_tag_icon_eoi",
        "note_engage" to "red_view_hash_tag_icon_interact_component",
        "note_single" to "red_view_note_tag_icon",
        "brand" to "red_view_brand_tag_icon"
    )

    /**
     * Tries three sources in order and keeps the first drawable that resolves. It uses the
     * typeIconNames mapping for icon-font configs, then androidResourceId as a drawable name, then
     * iconId itself as a drawable name. Returns null when there is no application context or
     * nothing resolves.
     */
    fun loadIcon(iconConfig: IconConfig, tint: Int?, width: Int, height: Int): Drawable? {
        val context = XYUtilsCenter.getApp() ?: return null
        var drawable: Drawable? = null

        if (iconConfig.isIconFont()) {
            val iconId = iconConfig.iconId
            if (!iconId.isNullOrEmpty()) {
                val androidDrawableId = typeIconNames[iconId]
                if (!androidDrawableId.isNullOrEmpty()) {
                    drawable = loadDrawable(context, androidDrawableId, tint, width, height)
                }
            }
        }

        if (drawable == null) {
            val androidResId = iconConfig.androidResourceId
            if (!androidResId.isNullOrEmpty()) {
                drawable = loadDrawable(context, androidResId, tint, width, height)
            }
        }

        if (drawable == null) {
            val iconId = iconConfig.iconId
            if (!iconId.isNullOrEmpty()) {
                drawable = loadDrawable(context, iconId, tint, width, height)
            }
        }

        return drawable
    }

    private fun loadDrawable(context: Context, name: String, tint: Int?, width: Int, height: Int): Drawable? {
        // Looks up the drawable by name at runtime; 0 means the app package has no such resource.
        val resId = context.resources.getIdentifier(name, "drawable", context.packageName)
        if (resId != 0) {
            // mutate() keeps the tint and bounds off the shared drawable state, so other users of
            // the same resource are not recolored.
            val drawable = ContextCompat.getDrawable(context, resId)?.mutate()
            if (drawable != null) {
                if (tint != null) {
                    // SRC_IN paints the tint only over the drawable's opaque pixels, which keeps
                    // its shape.
                    drawable.colorFilter = PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN)
                }
                drawable.setBounds(0, 0, width, height)
                return drawable
            }
        }
        return null
    }
}
