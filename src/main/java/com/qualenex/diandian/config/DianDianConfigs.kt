/*
 * Exposes feature switches and tuning values for the chat screens. They come from the default
 * config center, and two values come from A/B experiments. Most getters re-read their key on every
 * call through the private reified helper, log the result and return it, so a remote change is
 * seen on the next call. Two getters instead cache their value in a lazy holder, which stays fixed
 * after the first access. Every read passes a typed default along with the key, so each getter has
 * a fallback value of its own type.
 */
package com.qualenex.diandian.config

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.R
import com.qualenex.diandian.abtest.ABTestConfig
import com.qualenex.diandian.utils.ChatCache
import com.lorvodex.abtest.XYExperimentProtocol
import com.lorvodex.abtest.xyExperiment
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.configcenter.getValueNotNullByType
import com.lorvodex.xhs.log.XHSLog
import java.lang.reflect.Type

object DianDianConfigs {

    // Reads a config value once; the TypeToken keeps the generic type for deserialization.
    private inline fun <reified T : Any> getValueNotNull(key: String, defaultValue: T): T {
        // The anonymous subclass records T only because the function is inline and T is reified,
        // so T = SkillsGuideConfig yields that class rather than an erased type.
        val type: Type = object : TypeToken<T>() {}.type
        return defaultCenter.getValueNotNullByType(key, type, defaultValue)
    }

    // Reads an experiment value once, typed through a TypeToken.
    private inline fun <reified T : Any> XYExperimentProtocol.getValueJustOnce(key: String, defaultValue: T): T {
        val type: Type = object : TypeToken<T>() {}.type
        // The three-argument call matches the protocol's own overload that takes a Type, not this
        // two-argument extension, so it does not recurse.
        return getValueJustOnce(key, type, defaultValue)
    }

    fun getASRSliceDuration(): Int = getValueNotNull("asr_slice_duration", 100)

    fun getDelayStopDuration(): Long = getValueNotNull("asr_delay_stop_duration", 100L)

    fun isSummaryShowEnabled(): Boolean {
        val enable = getValueNotNull("dian_dian_summary_show_switch", true)
        // The config center is queried and a debug line written on every call, so callers that
        // call this often pay that each time.
        XHSLog.debugAppLog("dian-DianDianConfigs", "isSummaryShowEnabled=$enable")
        return enable
    }

    fun isSubChatEnabled(): Boolean {
        val enable = getValueNotNull("dian_dian_sub_chat_enable", true)
        XHSLog.debugAppLog("dian-DianDianConfigs", "isSubChatEnabled=$enable")
        return enable
    }

    fun isDslBlurViewEnabled(): Boolean {
        val enable = getValueNotNull("dots_independent_blur_view_enable", true)
        XHSLog.debugAppLog("dian-DianDianConfigs", "isDslBlurViewEnabled=$enable")
        return enable
    }

    fun isDotsConversationSwitchPreloadWaitEnabled(): Boolean {
        val enable = getValueNotNull("dian_dian_dots_conversation_switch_preload_wait_enable", true)
        XHSLog.debugAppLog("dian-DianDianConfigs", "isDotsConversationSwitchPreloadWaitEnabled=$enable")
        return enable
    }

    fun getSkillsGuideConfig(): SkillsGuideConfig {
        val config = getValueNotNull("dots_skills_guide_config", SkillsGuideConfig())
        XHSLog.infoAppLog("dian-DianDianConfigs", "getSkillsGuideConfig version=${config.version}")
        return config
    }

    /**
     * Read once per process: the first call to isChangeCommonParamsEnabled fixes and logs the
     * value, and later config updates are not picked up. Kotlin's default lazy mode is
     * synchronized, so concurrent first calls compute it once.
     */
    private val enableChangeCommonParamsLazy = lazy {
        val enable = getValueNotNull("enable_change_common_params", true)
        XHSLog.infoAppLog("dian-DianDianConfigs", "enableChangeCommonParams = $enable")
        enable
    }

    fun isChangeCommonParamsEnabled(): Boolean = enableChangeCommonParamsLazy.value

    fun isTailFadeEnabled(): Boolean = getValueNotNull("dian_dian_tail_fade_enable", true)

    fun getTailFadeChars(): Int = getValueNotNull("dian_dian_tail_fade_chars", 10)

    fun getDefaultChatTitle(): String {
        val title = getValueNotNull("dian_dian_default_chat_title", "\u70b9\u70b9")
        XHSLog.debugAppLog("dian-DianDianConfigs", "getDefaultChatTitle=$title")
        return title
    }

    fun getChatInputConfig(): ChatInputConfig {
        val chatInputConfig = getValueNotNull("dots_chat_input_config", ChatInputConfig())
        XHSLog.debugAppLog(
            "dian-DianDianConfigs",
            "getChatInputConfig: maxInputLength=${chatInputConfig.maxInputLength}"
        )
        return chatInputConfig
    }

    fun getChatDrawerInteractionConfig(): ChatDrawerInteractionConfig {
        val config = getValueNotNull(
            "app_chat_drawer_interaction_config",
            ChatDrawerInteractionConfig()
        )
        XHSLog.debugAppLog(
            "dian-DianDianConfigs",
            "getChatDrawerInteractionConfig: open=${config.openThresholdRatio}, close=${config.closeThresholdRatio}"
        )
        return config
    }

    fun getTaskPushCooldownDays(): Long {
        // coerceAtLeast clamps a negative remote value to zero, so -3 becomes 0 while 7 stays 7,
        // and a negative day count is never returned.
        val days = getValueNotNull("task_push_cooldown_time", 7L).coerceAtLeast(0L)
        XHSLog.debugAppLog("dian-DianDianConfigs", "getTaskPushCooldownDays=$days")
        return days
    }

    fun getTaskSugAutoDismissSeconds(): Long {
        // The same clamp applies here: -1 becomes 0, and the default of 5 passes through
        // unchanged.
        val seconds = getValueNotNull("task_sug_auto_dismiss_seconds", 5L).coerceAtLeast(0L)
        XHSLog.debugAppLog("dian-DianDianConfigs", "getTaskSugAutoDismissSeconds=$seconds")
        return seconds
    }

    fun isTaskCardCollectEnabled(): Boolean {
        val enable = getValueNotNull("task_card_collect_enabled", false)
        XHSLog.debugAppLog("dian-DianDianConfigs", "isTaskCardCollectEnabled=$enable")
        return enable
    }

    fun isFeedbackMediaUploadEnabled(): Boolean {
        val enable = getValueNotNull("dian_dian_feedback_media_upload_enable", true)
        XHSLog.debugAppLog("dian-DianDianConfigs", "isFeedbackMediaUploadEnabled=$enable")
        return enable
    }

    fun getDeleteChatDialogTitle(context: Context, chatId: String): String {
        val realMainChatId = ChatCache.realMainChatId
        // An empty cached id counts as not the main chat, so an empty chatId cannot match it and
        // pick the main-chat title.
        val isRealMainChat = realMainChatId.isNotEmpty() && chatId == realMainChatId
        val configKey = if (isRealMainChat) {
            "dian_dian_delete_main_chat_dialog_title"
        } else {
            "dian_dian_delete_sub_chat_dialog_title"
        }
        // An empty default means no remote title is configured for this kind of chat.
        val configTitle = getValueNotNull(configKey, "")
        XHSLog.debugAppLog(
            "dian-DianDianConfigs",
            "getDeleteChatDialogTitle: isRealMainChat=$isRealMainChat, configTitle=$configTitle"
        )
        // ifBlank turns an empty or whitespace-only title into null, so the elvis falls back to
        // the bundled string resource. A title of "  " yields the resource text, while any
        // non-blank title is returned as is.
        return configTitle.ifBlank { null } ?: context.getString(R.string.delete_chat_dialog_title)
    }

    fun isTopicDeleteCleanupEnabled(): Boolean {
        return getValueNotNull("android_topic_delete_cleanup_switch", true)
    }

    fun isNoteInputAllSelectedEnabled(): Boolean {
        val enabled = getValueNotNull("android_note_input_all_selected_enabled", false)
        XHSLog.debugAppLog("dian-DianDianConfigs", "isNoteInputAllSelectedEnabled=$enabled")
        return enabled
    }

    fun isSourceExplorationFeedEnabled(): Boolean {
        val enabled = getValueNotNull("android_source_exploration_feed_switch", true)
        XHSLog.debugAppLog("dian-DianDianConfigs", "isSourceExplorationFeedEnabled=$enabled")
        return enabled
    }

    fun isOpenMyCreationEnabled(): Boolean {
        // This value comes from the A/B config object, not the config center, and no key is read
        // here.
        val enabled = ABTestConfig.isGodCameraMyCreationEnabled
        XHSLog.debugAppLog("dian-DianDianConfigs", "isOpenMyCreationEnabled=$enabled")
        return enabled
    }

    fun getSearchCardConfig(): SearchCardConfig {
        // templateInfo may be null, hence the safe calls in the log message.
        val config = getValueNotNull("search_result_dsl_card_config", SearchCardConfig())
        XHSLog.debugAppLog(
            "dian-DianDianConfigs",
            "getSearchCardConfig: enabled=${config.enabled}, templateName=${config.templateInfo?.templateName}, versionCode=${config.templateInfo?.versionCode}"
        )
        return config
    }

    fun isSidebarSearchEntryEnabled(): Boolean {
        return isSidebarSearchEntryEnabledLazy.value
    }

    /**
     * The experiment is queried through getValueJustOnce on first access only, and lazy then keeps
     * that value for the process lifetime. Declaring it after its accessor is fine, because the
     * object is fully initialized before any function runs.
     */
    private val isSidebarSearchEntryEnabledLazy = lazy {
        xyExperiment.getValueJustOnce("sidebar_search_entry_switch", false)
    }
}
