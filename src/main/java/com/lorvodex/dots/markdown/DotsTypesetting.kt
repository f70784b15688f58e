/*
 * Supplies markdown typesetting values (text sizes, spacings, list, link and table styling) for
 * two surfaces, the realtime onebox and the landing page, each with built-in defaults. The first
 * read of configs runs a lazy block that fetches the remote value under
 * andr_dots_agent_typesetting. Gson turns that value into Configs, and withDefaults then replaces
 * any missing section or invalid field with the matching built-in default. Any exception during
 * fetch or merge is logged, and the full defaults are used instead. The result is computed once,
 * and every later read returns the same instance.
 */
package com.lorvodex.dots.markdown

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.entities.diandian.AgentConfig

/**
 * Declared as a Kotlin object, so the cached configuration is shared by every caller in the
 * process.
 */
object DotsTypesetting {
    /**
     * Holds one AgentConfig per surface, keyed in JSON by the SerializedName strings. The
     * constructor defaults serve both as the value used when fetching fails and as the reference
     * values mergeWith falls back to. Editing a default here therefore changes both the offline
     * result and what replaces an invalid remote field.
     */
    class Configs(
        // onebox 走这套配置
        @SerializedName("realtime_onebox")
        val realtimeOnebox: AgentConfig = AgentConfig(
            textSize = 14f, lineHeight = 22f, headingTextSizes = floatArrayOf(16f, 16f, 18f, 16f, 14f, 14f),

            paragraphCommonSpacing = 6f,
            paragraphHeadingSpacings = floatArrayOf(6f, 6f, 6f, 6f, 6f, 6f),
            paragraphListSpacing = 2f,

            paragraphInListSpacing = 2f,
            bulletListSize = 4f, bulletListMarginStart = 3f, bulletListMarginEnd = 8f,
            bulletColor = "#33141414", bulletColorDark = "#20FFFFFF", bulletIgnoreLevelStyle = true, orderedListNumberBold = true,
            orderedListAlignToEdge = false,
            orderListItemMarginStart = 2f, orderListItemMarginEnd = 6f,

            partialBgColor = "#2900FFD3", partialBgColorDark = "#4783F2DF", partialBgRatio = 0.6f, partialBgOffsetY = 2f,

            commonLinkColor = "#FF3D8AF5", commonLinkColorDark = "#FF4790F5", underlineLinkStyle = "dash",
            underlineLinkColor = "#80298FE9",    underlineLinkColorDark = "#B8298FE9",
            underlineLinkThickness = 1f, underlineLinkOffset = 3f, underlineLinkMagnifyColor = "#FF133667", underlineLinkMagnifyColorDark = "#FFC6D9EF",

            tableTextSize = 13f, tableLineHeight = 20f, tableFontColor = "#0000009E", tablePartialBgRatio = 0.6f, tablePartialBgOffsetY = 2f,
            tableParagraphCommonSpacing = 6f, tableParagraphListSpacing = 2f, tableBulletListSize = 4f,
            tableBulletListMarginStart = 0f, tableBulletListMarginEnd = 8f, tableBulletListMarginBottom = 2f,
            tableOrderListItemMarginStart = 0f, tableOrderListItemMarginEnd = 2f, tableCellMinWidth = 48f,
            tableCellMaxWidth = 118f, tableCellHorizontalPadding = 8f, tableCellVerticalPadding = 8f
        ),
        // 落地页走这套配置
        @SerializedName("landing_page")
        val landingPage: AgentConfig = AgentConfig(
            textSize = 16f, lineHeight = 28f, headingTextSizes = floatArrayOf(18f, 18f, 18f, 16f, 18f, 18f),

            paragraphCommonSpacing = 11f,
            paragraphHeadingSpacings = floatArrayOf(24f, 24f, 20f, 12f, 24f, 24f),
            paragraphListSpacing = 4f,

            paragraphInListSpacing = 6f,
            bulletListSize = 6f, bulletListMarginStart = 4f, bulletListMarginEnd = 10f,
            bulletColor = "#33141414", bulletColorDark = "#20FFFFFF", bulletIgnoreLevelStyle = true, orderedListNumberBold = true,
            orderedListAlignToEdge = false,
            orderListItemMarginStart = 2f, orderListItemMarginEnd = 8f,

            partialBgColor = "#2900FFD3", partialBgColorDark = "#4783F2DF", partialBgRatio = 0.6f, partialBgOffsetY = 2f,

            commonLinkColor = "#FF3D8AF5", commonLinkColorDark = "#FF4790F5", underlineLinkStyle = "dash",
            underlineLinkColor = "#A33FA0F5",    underlineLinkColorDark = "#A33FA0F5",
            underlineLinkThickness = 1.5f, underlineLinkOffset = 2f, underlineLinkMagnifyColor = "#FF133667", underlineLinkMagnifyColorDark = "#FFC6D9EF",

            tableTextSize = 13f, tableLineHeight = 20f, tableFontColor = "#0000009E", tablePartialBgRatio = 0.6f, tablePartialBgOffsetY = 2f,
            tableParagraphCommonSpacing = 6f, tableParagraphListSpacing = 2f, tableBulletListSize = 4f,
            tableBulletListMarginStart = 0f, tableBulletListMarginEnd = 8f, tableBulletListMarginBottom = 2f,
            tableOrderListItemMarginStart = 0f, tableOrderListItemMarginEnd = 2f, tableCellMinWidth = 100f,
            tableCellMaxWidth = 118f, tableCellHorizontalPadding = 8f, tableCellVerticalPadding = 8f
        )
    ) {
        // 点点页（落地页）用的排版
        val agentConfig: AgentConfig get() = landingPage
    }

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first reads run this block only
     * once. Because runCatching converts a failure into defaults instead of throwing out of the
     * initializer, a failed fetch is cached like a success and is not retried on later reads.
     */
    private val configsLazy: Lazy<Configs> = lazy {
        runCatching {
            // The anonymous TypeToken subclass supplies the reflected Configs type to the config
            // center, and Configs() is passed as its default argument. The parsed result still
            // goes through withDefaults, because fields inside a present section can be empty or
            // non-positive.
            withDefaults(getDefaultCenter().getValueNotNull("andr_dots_agent_typesetting", object :
                TypeToken<Configs>() {}.type, Configs()))
        }.onFailure {
            // Uses the config key as the log tag. The failure covers anything thrown inside the
            // block, whether from fetching, parsing or withDefaults.
            dotsLogger.e("andr_dots_agent_typesetting", "fetch / parse config error", it)
        }.getOrDefault(Configs())
    }

    // Gson may leave either section null, so each one falls back to the built-in defaults
    private fun withDefaults(configs: Configs): Configs {
        // Each section is merged against the default of the same section, because the onebox and
        // landing page defaults differ, e.g. textSize 14 versus 16 and tableCellMinWidth 48 versus
        // 100.
        val fallback = Configs()
        // Example: a remote realtime_onebox with textSize 0 and lineHeight 24 merges to textSize
        // 14 from the default and lineHeight 24 from the remote value. A null section takes the
        // default object whole.
        val realtimeOnebox = configs.realtimeOnebox?.mergeWith(fallback.realtimeOnebox) ?: fallback.realtimeOnebox
        val landingPage = configs.landingPage?.mergeWith(fallback.landingPage) ?: fallback.landingPage
        // A new Configs is returned rather than the parsed one, so agentConfig on the result reads
        // the merged landing page section.
        return Configs(realtimeOnebox = realtimeOnebox, landingPage = landingPage)
    }

    // Non-positive numbers, empty strings and empty arrays take the fallback value
    private fun AgentConfig.mergeWith(fallback: AgentConfig): AgentConfig {
        // Each field is chosen independently. Booleans are copied from the remote value with no
        // fallback. Arrays are checked only for emptiness, not length, so a two-element
        // headingTextSizes is kept as is. Strings are checked only for emptiness, so a non-empty
        // color in any format passes. Numbers must be strictly positive, so a remote 0 never
        // replaces a positive default, e.g. landing page paragraphCommonSpacing 0 becomes 11.
        // Fields whose default is 0, such as tableBulletListMarginStart, stay 0 either way.
        return AgentConfig(
            textSize = textSize?.takeIf { it > 0f } ?: fallback.textSize,
            lineHeight = lineHeight?.takeIf { it > 0f } ?: fallback.lineHeight,
            headingTextSizes =
            headingTextSizes?.takeIf { it.isNotEmpty() } ?: fallback.headingTextSizes,
            paragraphCommonSpacing = paragraphCommonSpacing?.takeIf { it > 0f } ?: fallback.paragraphCommonSpacing,
            paragraphHeadingSpacings =
            paragraphHeadingSpacings?.takeIf { it.isNotEmpty() } ?: fallback.paragraphHeadingSpacings,
            paragraphListSpacing = paragraphListSpacing?.takeIf { it > 0f } ?: fallback.paragraphListSpacing,

            paragraphInListSpacing = paragraphInListSpacing?.takeIf { it > 0f } ?: fallback.paragraphInListSpacing,
            bulletListSize = bulletListSize?.takeIf { it > 0f } ?: fallback.bulletListSize,
            bulletListMarginStart = bulletListMarginStart?.takeIf { it > 0f } ?: fallback.bulletListMarginStart,
            bulletListMarginEnd = bulletListMarginEnd?.takeIf { it > 0f } ?: fallback.bulletListMarginEnd,
            bulletColor = bulletColor?.takeIf { it.isNotEmpty() } ?: fallback.bulletColor,
            bulletColorDark = bulletColorDark?.takeIf { it.isNotEmpty() } ?: fallback.bulletColorDark,
            bulletIgnoreLevelStyle = bulletIgnoreLevelStyle,
            orderedListNumberBold = orderedListNumberBold,
            orderedListAlignToEdge = orderedListAlignToEdge,
            orderListItemMarginStart = orderListItemMarginStart?.takeIf { it > 0f } ?: fallback.orderListItemMarginStart,
            orderListItemMarginEnd = orderListItemMarginEnd?.takeIf { it > 0f } ?: fallback.orderListItemMarginEnd,

            partialBgColor = partialBgColor?.takeIf { it.isNotEmpty() } ?: fallback.partialBgColor,
            partialBgColorDark = partialBgColorDark?.takeIf { it.isNotEmpty() } ?: fallback.partialBgColorDark,
            partialBgRatio = partialBgRatio?.takeIf { it > 0f } ?: fallback.partialBgRatio,
            partialBgOffsetY = partialBgOffsetY?.takeIf { it > 0f } ?: fallback.partialBgOffsetY,

            commonLinkColor = commonLinkColor?.takeIf { it.isNotEmpty() } ?: fallback.commonLinkColor,
            commonLinkColorDark = commonLinkColorDark?.takeIf { it.isNotEmpty() } ?: fallback.commonLinkColorDark,
            underlineLinkStyle = underlineLinkStyle?.takeIf { it.isNotEmpty() } ?: fallback.underlineLinkStyle,
            underlineLinkColor = underlineLinkColor?.takeIf { it.isNotEmpty() } ?: fallback.underlineLinkColor,
            underlineLinkColorDark = underlineLinkColorDark?.takeIf { it.isNotEmpty() } ?: fallback.underlineLinkColorDark,
            underlineLinkThickness = underlineLinkThickness?.takeIf { it > 0f } ?: fallback.underlineLinkThickness,
            underlineLinkOffset = underlineLinkOffset?.takeIf { it > 0f } ?: fallback.underlineLinkOffset,
            underlineLinkMagnifyColor = underlineLinkMagnifyColor?.takeIf { it.isNotEmpty() } ?: fallback.underlineLinkMagnifyColor,
            underlineLinkMagnifyColorDark = underlineLinkMagnifyColorDark?.takeIf { it.isNotEmpty() } ?: fallback.underlineLinkMagnifyColorDark,

            tableTextSize = tableTextSize?.takeIf { it > 0f } ?: fallback.tableTextSize,
            tableLineHeight = tableLineHeight?.takeIf { it > 0f } ?: fallback.tableLineHeight,
            tableFontColor = tableFontColor?.takeIf { it.isNotEmpty() } ?: fallback.tableFontColor,
            tablePartialBgRatio = tablePartialBgRatio?.takeIf { it > 0f } ?: fallback.tablePartialBgRatio,
            tablePartialBgOffsetY = tablePartialBgOffsetY?.takeIf { it > 0f } ?: fallback.tablePartialBgOffsetY,

            tableParagraphCommonSpacing = tableParagraphCommonSpacing?.takeIf { it > 0f } ?: fallback.tableParagraphCommonSpacing,
            tableParagraphListSpacing = tableParagraphListSpacing?.takeIf { it > 0f } ?: fallback.tableParagraphListSpacing,
            tableBulletListSize = tableBulletListSize?.takeIf { it > 0f } ?: fallback.tableBulletListSize,
            tableBulletListMarginStart =
            tableBulletListMarginStart?.takeIf { it > 0f } ?: fallback.tableBulletListMarginStart,
            tableBulletListMarginEnd =
            tableBulletListMarginEnd?.takeIf { it > 0f } ?: fallback.tableBulletListMarginEnd,
            tableBulletListMarginBottom =
            tableBulletListMarginBottom?.takeIf { it > 0f } ?: fallback.tableBulletListMarginBottom,
            tableOrderListItemMarginStart =
            tableOrderListItemMarginStart?.takeIf { it > 0f } ?: fallback.tableOrderListItemMarginStart,
            tableOrderListItemMarginEnd =
            tableOrderListItemMarginEnd?.takeIf { it > 0f } ?: fallback.tableOrderListItemMarginEnd,

            tableCellMinWidth = tableCellMinWidth?.takeIf { it > 0f } ?: fallback.tableCellMinWidth,
            tableCellMaxWidth = tableCellMaxWidth?.takeIf { it > 0f } ?: fallback.tableCellMaxWidth,
            tableCellHorizontalPadding =
            tableCellHorizontalPadding?.takeIf { it > 0f } ?: fallback.tableCellHorizontalPadding,
            tableCellVerticalPadding =
            tableCellVerticalPadding?.takeIf { it > 0f } ?: fallback.tableCellVerticalPadding
        )
    }

    /**
     * The first read runs the fetch and merge on the calling thread. Later reads return the cached
     * Configs, so remote changes made after that point are not seen through this getter.
     */
    val configs: Configs
        get() = configsLazy.value
}
