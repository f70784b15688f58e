/*
 * Exposes typed getters for Dots feature switches, limits and layout values, mostly by reading one
 * key through getDefaultCenter().getValueJustOnceNotNull. Each read passes a Gson TypeToken for
 * the target type and a fallback default. A few flags come from getXyExperiment().getValueJustOnce
 * instead. Some getters post-process the raw value: clamping a style code, converting seconds to
 * milliseconds, or comparing a version number to 1. Thinking margins come from DotsConfigCenter
 * element gaps, with a lazily computed default used for any side that is absent.
 */
package com.lorvodex.dots

import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.dots.entities.selection.DotsLongPressSelectionConfig
import com.lorvodex.entities.search.asr.ASRPanelConfig

/**
 * Rebeka Dots 配置管理类
 */
object RebekaDotsConfigCenter {

    fun isPoiSearchListEntryEnabled(): Boolean {
        // The anonymous TypeToken subclass keeps the generic type at runtime so Gson can read the
        // stored value as Boolean; true is the fallback.
        return getDefaultCenter().getValueJustOnceNotNull(
            "diandian_poi_search_list_enable",
            object : TypeToken<Boolean>() {}.type,
            true
        )
    }

    fun isOppoKeyboardAutoPopUpFixEnabled(): Boolean {
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_search_agent_page_oppo_keyboard_auto_popup_fixed",
            object : TypeToken<Boolean>() {}.type,
            true
        )
    }

    fun isDotsVoiceAtmosphereEnabled(): Boolean {
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_dots_voice_atmosphere_enable_indep",
            object : TypeToken<Boolean>() {}.type,
            true
        )
    }

    fun isDotsVoiceBehaviorMemoryEnabled(): Boolean {
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_dots_voice_behavior_memory_enable_indep",
            object : TypeToken<Boolean>() {}.type,
            true
        )
    }

    fun isDotsVoiceHapticEnabled(): Boolean {
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_dots_voice_haptic_enable_indep",
            object : TypeToken<Boolean>() {}.type,
            true
        )
    }

    /**
     * Only style codes 0, 1 and 2 are accepted.
     */
    fun getDotsVoiceCancelVisualStyle(): Int {
        val value = getDefaultCenter().getValueJustOnceNotNull(
            "andr_dots_voice_cancel_style_indep",
            object : TypeToken<Int>() {}.type,
            1
        )
        // Any other value maps to 1, the same as the default; for example 5 or -1 both become 1.
        return if (value in 0..2) value else 1
    }

    /**
     * Converts the configured seconds into milliseconds.
     */
    fun getFatigueReminderDurationMillis(): Long {
        val seconds = getDefaultCenter().getValueJustOnceNotNull(
            "rebeka_dots_fatigue_reminder_duration_seconds",
            object : TypeToken<Int>() {}.type,
            7200
        )
        // Converting to Long before multiplying keeps large second counts from overflowing Int.
        // For example, 1800 gives 1,800,000 ms, while 0 or a negative value gives 7,200,000 ms,
        // matching the 7200-second default.
        return if (seconds > 0) seconds.toLong() * 1000L else 2 * 60 * 60 * 1000L
    }

    /**
     * A new default ASRPanelConfig is built and passed in on every call.
     */
    fun getSearchASRPanelConfig(): ASRPanelConfig {
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_search_asr_panel_config",
            object : TypeToken<ASRPanelConfig>() {}.type,
            ASRPanelConfig()
        )
    }

    fun isMarkdownLatexNewProtocolEnabled(): Boolean {
        // This flag comes from the experiment source rather than the default center, and uses
        // getValueJustOnce with false as the fallback.
        return getXyExperiment().getValueJustOnce(
            "andr_dqa_latex_v2_enable",
            object : TypeToken<Boolean>() {}.type,
            false
        )
    }

    fun getMarkdownUnderlineWaitCount(): Int {
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_search_agent_markdown_underline_wait_count",
            object : TypeToken<Int>() {}.type,
            10
        )
    }

    /**
     * Computed on first access and reused afterwards. checkNotNull throws IllegalStateException
     * with the given message when aiAnswer or either dots_agent_thinking entry is missing. Because
     * Kotlin's lazy does not cache a thrown exception, the next access runs the block again.
     */
    val defaultThinkingMarginDp: Pair<Int, Int> by lazy {
        val aiAnswer = checkNotNull(DotsConfigCenter.getElementsGaps().aiAnswer) {
            "DotsElementsGaps.aiAnswer should never be null"
        }
        // toInt converts the stored margin value before it is paired.
        val paddingLeft = checkNotNull(aiAnswer.marginLefts["dots_agent_thinking"]) {
            "aiAnswer.marginLefts must include dots_agent_thinking"
        }.toInt()
        val paddingRight = checkNotNull(aiAnswer.marginRights["dots_agent_thinking"]) {
            "aiAnswer.marginRights must include dots_agent_thinking"
        }.toInt()
        paddingLeft to paddingRight
    }

    /**
     * Returns (left, right) margins in dp for the thinking element.
     */
    fun getThinkingMarginDp(): Pair<Int, Int> {
        val aiAnswer = DotsConfigCenter.getElementsGaps().aiAnswer ?: return defaultThinkingMarginDp
        // Each side falls back on its own. For example, if the left entry is 16 and the right
        // entry is missing, the result is 16 paired with defaultThinkingMarginDp.second.
        val paddingLeft = aiAnswer.marginLefts["dots_agent_thinking"]?.toInt()
        val paddingRight = aiAnswer.marginRights["dots_agent_thinking"]?.toInt()
        return (paddingLeft ?: defaultThinkingMarginDp.first) to (paddingRight
            ?: defaultThinkingMarginDp.second)
    }

    /**
     * Returns 6.0f when either aiAnswer or its replyLabelExtraMarginTop is null.
     */
    fun getReplyLabelExtraMarginTop(): Float =
        DotsConfigCenter.getElementsGaps().aiAnswer?.replyLabelExtraMarginTop ?: 6.0f

    fun isTrackingEnabled(): Boolean {
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_dots_tracking_enabled",
            object : TypeToken<Boolean>() {}.type,
            false
        )
    }

    /**
     * A fallback of 0f applies when the key yields nothing.
     */
    fun getDislikeExposureMaxThreshold(): Float {
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_dots_dislike_exposure_max_threshold",
            object : TypeToken<Float>() {}.type,
            0f
        )
    }

    /**
     * Falls back to 10 groups.
     */
    fun getShareMaxGroupCount(): Int {
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_dots_share_max_group_count",
            object : TypeToken<Int>() {}.type,
            10
        )
    }

    /**
     * Falls back to 100 groups, ten times the share limit's fallback.
     */
    fun getDeleteMaxGroupCount(): Int {
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_dots_delete_max_group_count",
            object : TypeToken<Int>() {}.type,
            100
        )
    }

    fun isHistoryItemLongPressEnabled(): Boolean {
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_dots_history_item_long_press_enabled",
            object : TypeToken<Boolean>() {}.type,
            true
        )
    }

    fun isBrowseHistoryMigrationEnabled(): Boolean {
        return getDefaultCenter().getValueJustOnceNotNull(
            "dots_enable_browse_history_migration",
            object : TypeToken<Boolean>() {}.type,
            false
        )
    }

    /**
     * Falls back to 10000.
     */
    fun getShareMaxContentHeight(): Int {
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_dots_share_max_content_height",
            object : TypeToken<Int>() {}.type,
            10000
        )
    }

    fun isShareButtonEnabled(): Boolean {
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_dots_share_button_enabled",
            object : TypeToken<Boolean>() {}.type,
            true
        )
    }

    fun isInputImageCompressEnabled(): Boolean {
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_dots_agent_input_image_compress_enabled",
            object : TypeToken<Boolean>() {}.type,
            true
        )
    }

    fun getLongPressSelectionConfig(): DotsLongPressSelectionConfig {
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_dots_long_press_selection_config",
            object : TypeToken<DotsLongPressSelectionConfig>() {}.type,
            DotsLongPressSelectionConfig()
        )
    }

    /**
     * Falls back to 2, so isAnswerImagesStyleEnabled is false unless the config sets 1.
     */
    fun getAnswerImagesStyleVersion(): Int {
        return getDefaultCenter().getValueJustOnceNotNull(
            "dots_answer_images_andr",
            object : TypeToken<Int>() {}.type,
            2
        )
    }

    fun isAnswerImagesStyleEnabled(): Boolean {
        // Only exactly 1 enables the style; 0, 2 or any other version number returns false.
        return getAnswerImagesStyleVersion() == 1
    }

    /**
     * 检查消息列表高度修复是否启用
     *
     * @return 是否启用高度修复，默认为 true
     */
    fun isMsgListHeightFixEnabled(): Boolean {
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_dots_msg_list_height_fix_enabled",
            object : TypeToken<Boolean>() {}.type,
            true
        )
    }

    /**
     * 获取独立媒体组件实验配置值
     *
     * 可能的值：
     * - 0: 默认值（不启用）
     * - 1: 启用独立媒体组件体验优化
     *
     * @return 实验配置值
     */
    fun getIndependentMediaComponentExperienceOpt(): Int {
        // Read from the experiment source with 0 as the fallback.
        return getXyExperiment().getValueJustOnce(
            "dots_independent_media_component_experience_opt",
            object : TypeToken<Int>() {}.type,
            0
        )
    }

    /**
     * 检查是否启用独立媒体组件体验
     *
     * @return 如果实验配置为 1 返回 true（启用），否则返回 false（默认不启用）
     */
    fun isIndependentMediaComponentExperienceEnabled(): Boolean {
        // Values other than 0 and 1, such as 2, also return false.
        return getIndependentMediaComponentExperienceOpt() == 1
    }

    /**
     * 获取快速笔记直接唤醒配置值
     *
     * @return 是否启用直接唤醒，默认为 true
     */
    fun isNoteDirectWakeEnabled(): Boolean {
        // Read from the experiment source; true is the fallback.
        return getXyExperiment().getValueJustOnce(
            "dots_media_note_direct_wake",
            object : TypeToken<Boolean>() {}.type,
            true
        )
    }

    fun isOutputMessageSupportStreamSelectTextEnabled(): Boolean {
        // Falls back to true.
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_enable_streaming_text_selection",
            object : TypeToken<Boolean>() {}.type,
            true
        )
    }

    /** Whether a tarot intuition card takes the aspect ratio its state change carries. */
    fun isIntuitionCardAspectRatioEnabled(): Boolean {
        // Falls back to false, so the aspect ratio is applied only when the key is set to true.
        return getDefaultCenter().getValueJustOnceNotNull(
            "andr_dots_intuition_card_aspect_ratio_enable",
            object : TypeToken<Boolean>() {}.type,
            false
        )
    }
}
