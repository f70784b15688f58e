/*
 * Keeps the app's persisted preferences and one-time UI flags in one XhsKV store opened lazily
 * under a single name. Most getters and setters read or write one key with a fixed default. Some
 * keys get the current AccountManager user id appended, so each account keeps its own value, while
 * the rest apply to the whole device. A few groups of methods share keys to form small state
 * machines: the conversation guide state moves from 1 to 2 or 3 and can be consumed once. The gray
 * upgrade keys track the target build, the downloaded APK, dialog timing and check intervals, and
 * clear methods reset them in groups.
 */
package com.qualenex.diandian.preference

import android.content.Context
import android.content.pm.PackageManager
import com.google.gson.reflect.TypeToken
import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.model.InputMode
import com.qualenex.diandian.model.ThemeMode
import com.lorvodex.abtest.getExperimentProtocol
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A singleton object, so every caller in the process shares the same lazily opened store and the
 * same cached experiment value.
 */
object Settings {
    private const val TAG = "dian-Settings"

    // 设置SP文件名
    private const val KV_NAME: String = "guide_config"

    /**
     * Every accessor below goes through this method, so they all work on the one guideKV instance.
     */
    fun getKv(): XhsKV {
        return guideKV
    }

    /**
     * Opened on first use, not when the object loads. All later reads and writes reuse this
     * instance.
     */
    private val guideKV: XhsKV by lazy {
        XhsKV.openKV(KV_NAME, null)
    }

    // 应用主题模式
    private const val APP_THEME_MODE = "app_theme_mode"

    // 是否为首次拉起地理位置服务
    private const val IS_FIRST_TIME_LOCATION_SERVICE_PROMPT =
        "is_first_time_location_service_prompt"

    // 是否同意过地理位置权限
    private const val HAS_AGREE_LOCATION_PERMISSION =
        "has_agree_location_permission"

    // 是否首次请求地理位置权限
    private const val IS_FIRST_TIME_REQUEST_LOCATION =
        "is_first_time_request_location"

    // 是否已经确认显示过用户隐私协议
    private const val IS_SHOW_USER_PRIVACY =
        "is_show_user_privacy"

    // 是否是第一次请求相机权限
    private const val IS_FIRST_TIME_REQUEST_CAMERA = "is_first_time_request_camera"

    // 是否开启个性化
    private const val PERSONALIZED_SWITCH = "PERSONALIZED_SWITCH"

    // 个性化设置: 是否开启记忆功能
    private const val USE_MEMORY_FEATURE = "use_memory_feature"

    // 按用户存储的个性化开关
    private const val PERSONALIZED_SWITCH_ = "PERSONALIZED_SWITCH_"


    // 是否跳过直接唤醒确认
    private const val DOTS_DIRECT_WAKE_CONFIRM_SKIPPED = "dots_direct_wake_confirm_skipped"

    // 对话记忆开关，按用户存储
    private const val DOTS_CHAT_MEMORY = "DOTS_CHAT_MEMORY_"

    /**
     * Written by updateRecentQueryTime and read by getInputMode to decide whether the saved input
     * mode is too old to keep.
     */
    private const val RECENT_QUERY_TIME = "recent_query_time"

    // 主对话的 chat ID，按用户存储，格式：main_chat_id_<userId> -> chat_id
    private const val MAIN_CHAT_ID_ = "main_chat_id_"

    /**
     * Holds 1, 2 or 3 as described above updateGuideStateOnLogin. When the key is absent, reads
     * fall back to 3.
     */
    private const val XHS_CONVERSATION_GUIDE_STATE = "xhs_conversation_guide_state"

    /**
     * A prefix. The current user id is appended, so each account has its own pending JSON.
     */
    private const val PENDING_XHS_DATA_AUTH_DATA_JSON = "pending_xhs_data_auth_data_json_"

    // 是否已主动请求过通知权限
    private const val HAS_REQUESTED_NOTIFICATION_PERMISSION = "has_requested_notification_permission"

    // 是否已展示过AX抽屉历史对话引导
    private const val AX_DRAWER_HISTORY_GUIDE_SHOWN = "ax_drawer_history_guide_shown"

    // 深度研究推送开关
    private const val DEEP_RESEARCH_PUSH = "DEEP_RESEARCH_PUSH_"

    /**
     * A device-wide flag, not per user. It is false until setDeepThink writes it.
     */
    private const val DEEP_THINK = "deep_think"

    /**
     * Only ever set to true, by onObsClicked.
     */
    private const val OBS_CLICKED = "obs_clicked"

    // 是否已展示 Skills 使用引导弹窗的版本号
    private const val SKILLS_GUIDE_SHOWN_VERSION = "skills_guide_shown_version"
    /**
     * Defaults to true, so the tip shows until it is turned off.
     */
    private const val ENABLE_SHOW_SHARE_CARD_TIP = "enable_show_share_card_tip"

    // 输入模式
    private const val USER_INPUT_MODE = "user_input_mode"

    // 上次展示购物卡片引导的时间戳
    private const val SHOPPING_GUIDE_LAST_SHOWN_TIME = "shopping_guide_last_shown_time"
    /**
     * A counter that starts at 0 and grows by one with each incrementShoppingGuideShownCount call.
     */
    private const val SHOPPING_GUIDE_SHOWN_COUNT = "shopping_guide_shown_count"

    // 战略模式引导是否已显示过
    private const val HAS_SHOWN_STRATEGY_MODE_GUIDE = "has_shown_strategy_mode_guide"

    // 任务推送开关
    private const val TASK_PUSH = "TASK_PUSH_"

    // 任务推送免打扰：记录开始时间戳，每个用户单独存储
    private const val TASK_PUSH_COOLDOWN_TIMESTAMP = "task_push_cooldown_timestamp_"

    // 灰度更新：已发起安装的版本号
    private const val GRAY_UPGRADE_INSTALL_STARTED_VERSION = "gray_upgrade_install_started_version"

    // 灰度更新调试开关：安装时间调试
    private const val GRAY_UPGRADE_DEBUG_INSTALL_TIME_ENABLED =
        "gray_upgrade_debug_install_time_enabled"

    // 灰度更新目标版本信息：版本号、FileMD5、设备架构
    private const val GRAY_UPGRADE_TARGET_VERSION_CODE =
        "gray_upgrade_target_version_code"
    /**
     * Written together with the version code and CPU ABI by saveGrayUpgradeTarget, and removed
     * together with them in clearGrayUpgradeTargetState.
     */
    private const val GRAY_UPGRADE_TARGET_MD5 = "gray_upgrade_target_md5"
    private const val GRAY_UPGRADE_TARGET_CPU_ABI = "gray_upgrade_target_cpu_abi"

    // 灰度更新下载结果：APK 物理路径、下载完成时间
    private const val GRAY_UPGRADE_APK_FILE_PATH =
        "gray_upgrade_apk_file_path"
    /**
     * Milliseconds since the epoch, stamped when saveGrayUpgradeDownload runs.
     */
    private const val GRAY_UPGRADE_DOWNLOADED_AT = "gray_upgrade_downloaded_at"

    // 灰度更新弹窗版本与上次处理时间：版本号、上次触发弹窗的毫秒时间戳（下次再问间隔）
    private const val GRAY_UPGRADE_DIALOG_SHOW_VERSION =
        "gray_upgrade_dialog_show_version"
    /**
     * Stamped by setGrayUpgradeDialogShowVersion and read by isGrayUpgradeDialogDue when the
     * interval is not ignored.
     */
    private const val GRAY_UPGRADE_LAST_DIALOG_AT =
        "gray_upgrade_last_dialog_at"

    // 灰度更新：WiFi 弹窗上次展示的日期（yyyy-MM-dd），用于同一日不再展示 WiFi 弹窗
    private const val GRAY_UPGRADE_LAST_WIFI_DIALOG_SHOW_DATE =
        "gray_upgrade_last_wifi_dialog_show_date"
    // 灰度更新：流量弹窗上次展示的日期（yyyy-MM-dd），用于同一日不再展示流量弹窗
    private const val GRAY_UPGRADE_LAST_NETFLOW_DIALOG_SHOW_DATE =
        "gray_upgrade_last_netflow_dialog_show_date"

    // 灰度更新：用户取消安装的 version code
    private const val GRAY_UPGRADE_INSTALL_CANCELLED_VERSION = "gray_upgrade_install_cancelled_version"

    /**
     * Written by setGrayUpgradeLastCheckAt. isGrayUpgradeCheckDue does not read it; it uses the
     * latest-version time instead.
     */
    private const val GRAY_UPGRADE_LAST_CHECK_AT =
        "gray_upgrade_last_check_at"

    /**
     * The reference time for isGrayUpgradeCheckDue. 0 means it was never recorded, and a check is
     * then always due.
     */
    private const val GRAY_UPGRADE_LAST_LATESTVERSION_AT =
        "gray_upgrade_last_latest_version_at"

    /**
     * Stored in hours and clamped to 0..336 both when written and when read.
     */
    private const val GRAY_UPGRADE_MIN_INTERVAL_HOUR =
        "gray_upgrade_min_interval_do_update_request_hour"

    // 灰度更新：最短检测间隔上限，不超两周
    private const val GRAY_UPGRADE_CHECK_INTERVAL_HOUR_MAX = 14 * 24  // 2 weeks in hours

    /**
     * A device-wide string. It reads as empty until setDrH5SwimLaneName stores a value.
     */
    private const val DR_H5_SWIM_LANE_NAME =
        "dr_h5_swim_lane_name"

    /**
     * A device-wide flag that defaults to false.
     */
    private const val ALLOW_MOCK_PLATFORM_DATA =
        "allow_mock_platform_data"

    /**
     * Reads the experiment once, on first access, with false as the fallback. The result is cached
     * for the life of the process, so later experiment changes are not seen until the app
     * restarts. The TypeToken supplies the Boolean type that the protocol uses to parse the value.
     */
    private val skipLoginPageEnabled: Boolean by lazy {
        val type = object : TypeToken<Boolean>() {}.type
        getExperimentProtocol().getValueJustOnce("android_skip_login_page_switch_V2", type, false)
    }

    /**
     * 是否存在 uuid 对应的标记
     * @param uuid
     */
    fun containsUuidKey(uuid: String): Boolean {
        // The uuid is used directly as the key, in the same store as the named keys above. A uuid
        // that matched one of those names would read that entry.
        return getKv().contains(uuid)
    }

    /**
     * 读取 uuid 对应的标记（默认为false）
     */
    fun isUuidFlagEnabled(uuid: String): Boolean {
        // Returns false both for a missing key and for one stored as false. Use containsUuidKey to
        // tell the two apart.
        return getKv().getBoolean(uuid, false)
    }

    /**
     * 设置 uuid 对应的标记
     * @param uuid
     * @param support
     */
    fun setUuidFlag(uuid: String, support: Boolean) {
        // Writes with the raw uuid as the key, with no prefix.
        getKv().putBoolean(uuid, support)
    }

    /**
     * Like setUuidFlag, the caller's string is the key itself. There is no matching getter here,
     * so it is read back through isUuidFlagEnabled or getKv.
     */
    fun setVersionFlag(versionKey: String, support: Boolean) {
        getKv().putBoolean(versionKey, support)
    }

    fun getThemeMode(): ThemeMode {
        // With nothing stored, it uses LIGHT's numeric value. ThemeMode.fromValue turns the int
        // back into the enum.
        val value = getKv().getInt(APP_THEME_MODE, ThemeMode.LIGHT.value)
        return ThemeMode.fromValue(value)
    }

    fun setThemeMode(themeMode: ThemeMode) {
        getKv().putInt(APP_THEME_MODE, themeMode.value)
    }


    /**
     * 是否首次拉起地理位置服务
     *
     * @return true - 首次拉起
     */
    fun isFirstTimeLocationServicePrompt(): Boolean {
        // Defaults to true, so the prompt counts as first-time until
        // markLocationServicePromptShown writes false.
        return getKv().getBoolean(IS_FIRST_TIME_LOCATION_SERVICE_PROMPT, true)
    }

    fun markLocationServicePromptShown() {
        getKv().putBoolean(IS_FIRST_TIME_LOCATION_SERVICE_PROMPT, false)
    }

    fun setHasAgreeLocationPermission(hasAgree: Boolean) {
        getKv().putBoolean(HAS_AGREE_LOCATION_PERMISSION, hasAgree)
    }

    fun isLocationSettingOn(): Boolean {
        return getKv().getBoolean(HAS_AGREE_LOCATION_PERMISSION, false)
    }

    /**
     * 是否首次请求地理位置权限
     *
     * @return true - 首次请求
     */
    fun isFirstTimeRequestLocation(): Boolean {
        return getKv().getBoolean(IS_FIRST_TIME_REQUEST_LOCATION, true)
    }

    fun markLocationPermissionRequested() {
        getKv().putBoolean(IS_FIRST_TIME_REQUEST_LOCATION, false)
    }

    fun isShowUserPrivacy(): Boolean {
        return getKv().getBoolean(IS_SHOW_USER_PRIVACY, false)
    }

    fun setShowUserPrivacy(isShow: Boolean) {
        getKv().putBoolean(IS_SHOW_USER_PRIVACY, isShow)
    }


    /**
     * 是否首次请求相机权限
     *
     * @return true - 首次请求
     */
    fun isFirstTimeRequestCamera(): Boolean {
        return getKv().getBoolean(IS_FIRST_TIME_REQUEST_CAMERA, true)
    }

    fun markCameraPermissionRequested() {
        getKv().putBoolean(IS_FIRST_TIME_REQUEST_CAMERA, false)
    }

    /**
     * 是否开启个性化
     * (默认为true)
     *
     * @return true - 已开启 false - 未开启
     */
    fun isPersonalizedSwitch(): Boolean {
        return getKv().getBoolean(PERSONALIZED_SWITCH, true)
    }

    fun setPersonalizedSwitch(enabled: Boolean) {
        getKv().putBoolean(PERSONALIZED_SWITCH, enabled)
    }

    /**
     * 个性化设置: 是否开启记忆功能 (默认为true)
     *
     * @return true - 已开启 false - 未开启
     */
    fun isUseMemoryFeature(): Boolean {
        return getKv().getBoolean(USE_MEMORY_FEATURE, true)
    }

    fun setUseMemoryFeature(use: Boolean) {
        getKv().putBoolean(USE_MEMORY_FEATURE, use)
    }

    fun setUserPersonalizedSwitch(enabled: Boolean) {
        // The user id is read at call time. For example, user id "42" writes
        // "PERSONALIZED_SWITCH_42", and the device-wide PERSONALIZED_SWITCH key is left as it was.
        getKv().putBoolean(PERSONALIZED_SWITCH_  + AccountManager.getUserId(), enabled)
    }









    /**
     * 是否跳过直接唤醒确认 默认为false
     * @return true - 已跳过 false - 未跳过
     */
    fun isDotsDirectWakeConfirmSkipped(): Boolean {
        return getKv().getBoolean(DOTS_DIRECT_WAKE_CONFIRM_SKIPPED, false)
    }

    fun setDotsDirectWakeConfirmSkipped(skipped: Boolean) {
        getKv().putBoolean(DOTS_DIRECT_WAKE_CONFIRM_SKIPPED, skipped)
    }

    fun setDotsChatMemoryEnabled(enabled: Boolean) {
        // A per-user key like the personalized switch: DOTS_CHAT_MEMORY_ plus the current user id.
        getKv().putBoolean(DOTS_CHAT_MEMORY + AccountManager.getUserId(), enabled)
    }

    fun getRecentQueryTime(): Long {
        // Returns 0 if no query was ever recorded. getInputMode then sees a very large gap and
        // falls back to VOICE.
        return getKv().getLong(RECENT_QUERY_TIME, 0);
    }

    fun updateRecentQueryTime() {
        val now = System.currentTimeMillis()
        getKv().putLong(RECENT_QUERY_TIME, now)
    }

    fun getInputMode(): InputMode {
        val lastQueryTime = getRecentQueryTime()
        val currentTime = System.currentTimeMillis()

        // 14 days in milliseconds is 1,209,600,000, which fits in an Int. If the last query was 15
        // days ago, or never happened (0), the mode is reset to VOICE and also saved, so the next
        // call reads VOICE even after a new query.
        if (currentTime - lastQueryTime > 14 * 24 * 60 * 60 * 1000) {
            setInputMode(InputMode.VOICE)
            return InputMode.VOICE
        }
        // With nothing stored, the default "VOICE" is used. setInputMode stores mode.name, so the
        // value read back is an enum name that valueOf can parse.
        val value = getKv().getString(USER_INPUT_MODE, "VOICE")
        return InputMode.valueOf(value!!)
    }

    fun setInputMode(mode: InputMode) {
        getKv().putString(USER_INPUT_MODE, mode.name)
    }

    fun isEnableShowShareCardTip(): Boolean {
        return getKv().getBoolean(ENABLE_SHOW_SHARE_CARD_TIP, true)
    }

    fun setEnableShowShareCardTip(enabled: Boolean) {
        getKv().putBoolean(ENABLE_SHOW_SHARE_CARD_TIP, enabled)
    }


    fun setMainChatId(userId: String, chatId: String) {
        val key = MAIN_CHAT_ID_ + userId
        getKv().putString(key, chatId)
        // Logs the pair on every write so the chat id for each user can be traced.
        XHSLog.r(TAG, "setActiveChatId: userId=$userId, chatId=$chatId")
    }

    fun getMainChatId(userId: String): String {
        val key = MAIN_CHAT_ID_ + userId
        val contains = getKv().contains(key)
        // A missing key returns "", not null, so callers always get a String. Use hasActiveChatId
        // to tell "never set" apart from a stored value.
        val chatId = if (contains) getKv().getString(key, null) ?: "" else ""
        XHSLog.r(TAG, "getActiveChatId: userId=$userId, chatId=$chatId")
        return chatId
    }

    fun hasActiveChatId(userId: String): Boolean {
        val key = MAIN_CHAT_ID_ + userId
        // Checks only that the key exists. A stored empty chat id still counts as present.
        return getKv().contains(key)
    }

    /*
     * XHS Conversation Guide State
     * 1 = 初始状态 (Fresh install, not logged in)
     * 2 = 可跳转guide (Logged in with Xhs, waiting to consume)
     * 3 = 已消费 (Consumed, or Login not via Xhs)
     */
    @Synchronized
    fun updateGuideStateOnLogin(loginMethod: String) {
        // Returns early when there is no user token, so the state stays at 1 until a logged-in
        // call arrives.
        if (AccountManager.getUserToken().isEmpty()) return
        // A missing key reads as 3. If initializeXhsConversationGuideState has not run, nothing
        // changes here.
        val current = getKv().getInt(XHS_CONVERSATION_GUIDE_STATE, 3)
        if (current != 1) return
        
        // Only the "red" login method makes the guide available (state 2). Any other method closes
        // it (state 3). Both this and the consume method are synchronized on Settings, so a login
        // update and a consume do not interleave.
        val newState = if (loginMethod == "red") 2 else 3
        getKv().putInt(XHS_CONVERSATION_GUIDE_STATE, newState)
    }

    @Synchronized
    fun consumeConversationGuideState(): Boolean {
        // A one-shot read. The first call in state 2 returns true and moves to 3, and every later
        // call returns false. For example, after a "red" login the first consume returns true and
        // the second returns false.
        val current = getKv().getInt(XHS_CONVERSATION_GUIDE_STATE, 3)
        if (current == 2) {
            getKv().putInt(XHS_CONVERSATION_GUIDE_STATE, 3)
            return true
        }
        return false
    }

    fun initializeXhsConversationGuideState(context: Context) {
        // Runs only the first time. Once any state is stored, later calls leave it alone, even
        // after an update or a login.
        if (getKv().contains(XHS_CONVERSATION_GUIDE_STATE)) return

        var isFreshInstall = false
        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // Equal install and update times mean the app has not been updated since it was
            // installed. If getPackageInfo throws, the flag stays false and the state becomes 3.
            isFreshInstall = pInfo.firstInstallTime == pInfo.lastUpdateTime
        } catch (e: PackageManager.NameNotFoundException) {
            XHSLog.errorAppLogWithThrowable(TAG, "initializeXhsConversationGuideState: package not found", e)
        } catch (e: RuntimeException) {
            XHSLog.errorAppLogWithThrowable(TAG, "initializeXhsConversationGuideState: get package info failed", e)
        }

        val isLoggedIn = AccountManager.getUserToken().isNotEmpty()
        // Only a fresh install with no token starts at 1, ready for updateGuideStateOnLogin.
        // Upgrades, or installs that are already logged in, go straight to 3.
        val newState = if (isFreshInstall && !isLoggedIn) 1 else 3

        getKv().putInt(XHS_CONVERSATION_GUIDE_STATE, newState)
    }

    fun setPendingXhsDataAuthJson(dataJson: String) {
        getKv().putString(PENDING_XHS_DATA_AUTH_DATA_JSON + AccountManager.getUserId(), dataJson)
    }

    fun getPendingXhsDataAuthJson(): String? {
        val key = PENDING_XHS_DATA_AUTH_DATA_JSON + AccountManager.getUserId()
        val json = getKv().getString(key, "")
        // Treats a stored empty string the same as a missing key and returns null, so callers only
        // need to check for null.
        return if (json.isNullOrEmpty()) null else json
    }

    fun clearPendingXhsDataAuth() {
        val key = PENDING_XHS_DATA_AUTH_DATA_JSON + AccountManager.getUserId()
        // Removes only the current user's entry. Other accounts' pending JSON stays.
        getKv().remove(key)
    }

    fun hasRequestedNotificationPermission(): Boolean {
        return getKv().getBoolean(HAS_REQUESTED_NOTIFICATION_PERMISSION, false)
    }

    fun setHasRequestedNotificationPermission(value: Boolean = true) {
        getKv().putBoolean(HAS_REQUESTED_NOTIFICATION_PERMISSION, value)
    }

    fun hasShownAxDrawerHistoryGuide(): Boolean {
        return getKv().getBoolean(AX_DRAWER_HISTORY_GUIDE_SHOWN, false)
    }

    fun setAxDrawerHistoryGuideShown(value: Boolean) {
        getKv().putBoolean(AX_DRAWER_HISTORY_GUIDE_SHOWN, value)
    }

    /** 清除「是否已展示过AX抽屉历史对话引导」存储 */
    fun clearAxDrawerHistoryGuide() {
        getKv().remove(AX_DRAWER_HISTORY_GUIDE_SHOWN)
    }

    fun isDeepThink(): Boolean = getKv().getBoolean(DEEP_THINK, false)

    /** Records that the user has opened the observations of a processing row. */
    fun onObsClicked() {
        getKv().putBoolean(OBS_CLICKED, true)
    }

    fun setDeepThink(enabled: Boolean) {
        getKv().putBoolean(DEEP_THINK, enabled)
    }

    fun isDeepResearchPushEnabled(): Boolean {
        // A per-user key built as DEEP_RESEARCH_PUSH_ plus the current user id. It defaults to
        // off.
        val key = DEEP_RESEARCH_PUSH + AccountManager.getUserId()
        return getKv().getBoolean(key, false)
    }

    fun setDeepResearchPushEnabled(enabled: Boolean) {
        val key = DEEP_RESEARCH_PUSH + AccountManager.getUserId()
        getKv().putBoolean(key, enabled)
    }

    /** 写入 h5_swim_lane_name */
    fun setDrH5SwimLaneName(name: String) {
        getKv().putString(DR_H5_SWIM_LANE_NAME, name)
    }

    /** 读取上次落盘的 h5_swim_lane_name，空串表示从未设置过 */
    fun getDrH5SwimLaneName(): String {
        return getKv().getString(DR_H5_SWIM_LANE_NAME, "")
    }

    fun isAllowMockPlatformData(): Boolean {
        return getKv().getBoolean(ALLOW_MOCK_PLATFORM_DATA, false)
    }

    fun setAllowMockPlatformData(allowMock: Boolean) {
        getKv().putBoolean(ALLOW_MOCK_PLATFORM_DATA, allowMock)
    }

    /**
     * 是否跳过登录页（实验开关）
     * @return true - 跳过登录页
     */
    fun isSkipLoginPageEnabled(): Boolean {
        // Returns the cached lazy value. The first call here is the one that triggers the
        // experiment read.
        return skipLoginPageEnabled
    }

    fun isTaskPushEnabled(): Boolean {
        // A per-user key. For example, user id "7" reads "TASK_PUSH_7", and it defaults to false.
        val key = TASK_PUSH + AccountManager.getUserId()
        return getKv().getBoolean(key, false)
    }

    fun setTaskPushEnabled(enabled: Boolean) {
        val key = TASK_PUSH + AccountManager.getUserId()
        getKv().putBoolean(key, enabled)
    }

    fun resetTaskPushCooldown() {
        val key = TASK_PUSH_COOLDOWN_TIMESTAMP + AccountManager.getUserId()
        // Stamps the current time as the start of the quiet period for the current user only.
        getKv().putLong(key, System.currentTimeMillis())
    }

    fun isTaskPushCooldownActive(): Boolean {
        val key = TASK_PUSH_COOLDOWN_TIMESTAMP + AccountManager.getUserId()
        val closeTs = getKv().getLong(key, 0L)
        // With no timestamp stored (0), the cooldown counts as inactive.
        if (closeTs == 0L) return false
        // For example, 3 cooldown days is 3 × 86,400,000 = 259,200,000 ms. The cooldown stays
        // active until that much time has passed since the stamp.
        val cooldownMs = DianDianConfigs.getTaskPushCooldownDays() * 24 * 60 * 60 * 1000L
        return System.currentTimeMillis() - closeTs < cooldownMs
    }

    /** 读取已展示过 Skills 使用引导弹窗的版本号，未展示过为 -1 */
    fun getSkillsGuideShownVersion(): Int {
        return getKv().getInt(SKILLS_GUIDE_SHOWN_VERSION, -1)
    }

    /** 记录已展示 Skills 使用引导弹窗的版本号 */
    fun setSkillsGuideShownVersion(version : Int) {
        getKv().putInt(SKILLS_GUIDE_SHOWN_VERSION, version)
    }

    fun getShoppingGuideLastShownTime(): Long {
        return getKv().getLong(SHOPPING_GUIDE_LAST_SHOWN_TIME, 0L)
    }

    fun getShoppingGuideShownCount(): Int {
        return getKv().getInt(SHOPPING_GUIDE_SHOWN_COUNT, 0)
    }

    fun incrementShoppingGuideShownCount() {
        // Reads the current count (0 if missing) and writes it back plus one. For example, 2
        // becomes 3.
        val current = getShoppingGuideShownCount()
        getKv().putInt(SHOPPING_GUIDE_SHOWN_COUNT, current + 1)
    }

    fun updateShoppingGuideLastShownTime() {
        val now = System.currentTimeMillis()
        getKv().putLong(SHOPPING_GUIDE_LAST_SHOWN_TIME, now)
    }

    fun hasShownStrategyModeGuide(): Boolean {
        return getKv().getBoolean(HAS_SHOWN_STRATEGY_MODE_GUIDE, false)
    }

    fun setHasShownStrategyModeGuide(shown: Boolean) {
        getKv().putBoolean(HAS_SHOWN_STRATEGY_MODE_GUIDE, shown)
    }

    fun getGrayUpgradeInstallStartedVersion(): Int {
        return getKv().getInt(GRAY_UPGRADE_INSTALL_STARTED_VERSION, 0)
    }

    /** 开启/关闭灰度更新安装时间调试 */
    fun setGrayUpgradeDebugInstallTimeEnabled(enabled: Boolean) {
        getKv().putBoolean(GRAY_UPGRADE_DEBUG_INSTALL_TIME_ENABLED, enabled)
    }

    fun isGrayUpgradeDebugInstallTimeEnabled(): Boolean {
        return getKv().getBoolean(GRAY_UPGRADE_DEBUG_INSTALL_TIME_ENABLED, false)
    }

    fun setGrayUpgradeInstallStartedVersion(version: Int) {
        getKv().putInt(GRAY_UPGRADE_INSTALL_STARTED_VERSION, version)
    }

    /** 保存灰度更新目标版本信息 */
    fun saveGrayUpgradeTarget(versionCode: Int, md5: String, cpuAbi: String) {
        // The three target fields are separate keys with no combined write, and each getter falls
        // back to 0 or "" on its own.
        getKv().putInt(GRAY_UPGRADE_TARGET_VERSION_CODE, versionCode)
        getKv().putString(GRAY_UPGRADE_TARGET_MD5, md5)
        getKv().putString(GRAY_UPGRADE_TARGET_CPU_ABI, cpuAbi)
    }

    fun setGrayUpgradeInstallCancelledVersion(version: Int) {
        getKv().putInt(GRAY_UPGRADE_INSTALL_CANCELLED_VERSION, version)
    }

    /** 保存下载成功态：目标版本信息、apk 路径与下载完成时间 */
    fun saveGrayUpgradeDownload(versionCode: Int, md5: String, cpuAbi: String, apkFilePath: String) {
        // Reuses saveGrayUpgradeTarget, then adds the APK path and stamps the download time with
        // the current clock.
        saveGrayUpgradeTarget(versionCode, md5, cpuAbi)
        getKv().putString(GRAY_UPGRADE_APK_FILE_PATH, apkFilePath)
        getKv().putLong(GRAY_UPGRADE_DOWNLOADED_AT, System.currentTimeMillis())
    }

    fun getGrayUpgradeTargetVersionCode(): Int {
        return getKv().getInt(GRAY_UPGRADE_TARGET_VERSION_CODE, 0)
    }

    fun getGrayUpgradeTargetMd5(): String {
        return getKv().getString(GRAY_UPGRADE_TARGET_MD5, "")
    }

    fun getGrayUpgradeTargetCpuAbi(): String {
        return getKv().getString(GRAY_UPGRADE_TARGET_CPU_ABI, "")
    }

    fun getGrayUpgradeApkFilePath(): String {
        return getKv().getString(GRAY_UPGRADE_APK_FILE_PATH, "")
    }

    /** 记录上次灰度更新检查时间 */
    fun setGrayUpgradeLastCheckAt(timeMs: Long = System.currentTimeMillis()) {
        getKv().putLong(GRAY_UPGRADE_LAST_CHECK_AT, timeMs)
    }

    /** 上次检测到存在可用新版本的时间 */
    fun setGrayUpgradeLastLatestVersionAt(timeMs: Long = System.currentTimeMillis()) {
        getKv().putLong(GRAY_UPGRADE_LAST_LATESTVERSION_AT, timeMs)
    }
    /** 读取上次检测到存在可用新版本的时间*/
    fun getGrayUpgradeLastLatestVersionAt(): Long {
        return getKv().getLong(GRAY_UPGRADE_LAST_LATESTVERSION_AT, 0L)
    }

    /**
     * 设置「下次再问」的最短间隔（小时）
     * 0 <= intervalHour <= 336（两周）
     */
    fun setGrayUpgradeMinIntervalHour(intervalHour: Int) {
        // Clamps the input into range. For example, 500 is stored as 336 and -5 as 0.
        val clamped = intervalHour.coerceIn(0, GRAY_UPGRADE_CHECK_INTERVAL_HOUR_MAX)
        getKv().putInt(GRAY_UPGRADE_MIN_INTERVAL_HOUR, clamped)
    }

    fun getGrayUpgradeMinIntervalHour(): Int {
        // Clamps again on read, so a value written to the store directly still falls within
        // 0..336.
        return getKv().getInt(GRAY_UPGRADE_MIN_INTERVAL_HOUR,0).coerceIn(0, GRAY_UPGRADE_CHECK_INTERVAL_HOUR_MAX)
    }

    /** 距离上次检测距现时间是否大于设定最小检测间隔，超过则可发起下次检测 */
    fun isGrayUpgradeCheckDue(): Boolean {
        // Measures from when a new version was last seen, not from when a check last ran.
        val lastCheckAt = getGrayUpgradeLastLatestVersionAt()
        if (lastCheckAt == 0L) return true
        val minIntervalHour = getGrayUpgradeMinIntervalHour()
        if (minIntervalHour == 0) return true  // 未设置间隔则不过滤
        val now = System.currentTimeMillis()
        if (lastCheckAt > now) return true  // 记录时间晚于当前时间（系统时间被回调）时直接放行
        // For example, with a 24-hour interval the check becomes due once 86,400,000 ms have
        // passed. The 60L makes the product a Long.
        return now - lastCheckAt >= minIntervalHour * 60L * 60 * 1000
    }

    fun isGrayUpgradeDialogDue(version: Int, ignoreInterval: Boolean, minIntervalHour: Int): Boolean {
        // A non-positive version is never due, whichever mode is used.
        if (version <= 0) return false
        // When the interval is not ignored, the dialog is due only for a version different from
        // the one last recorded. Time is not considered here.
        if (!ignoreInterval) return getGrayUpgradeDialogShowVersion() != version
        // When ignoreInterval is true, the version comparison is skipped and only the time since
        // the last dialog decides.
        val lastAt = getGrayUpgradeLastDialogAt()
        if (lastAt == 0L) return true
        val intervalHour = minIntervalHour.coerceAtLeast(0)
        if (intervalHour == 0) return true
        val now = System.currentTimeMillis()
        if (lastAt > now) return true
        // The same hour-to-millisecond conversion as the check gate. A negative minIntervalHour
        // becomes 0, which means always due.
        return now - lastAt >= intervalHour * 60L * 60 * 1000
    }

    /** 灰度更新弹窗：记录当前对话框对应的version code */
    fun setGrayUpgradeDialogShowVersion(version: Int) {
        getKv().putInt(GRAY_UPGRADE_DIALOG_SHOW_VERSION, version)
        // Stamps the time whenever the version is recorded, so both dialog gates update together.
        getKv().putLong(GRAY_UPGRADE_LAST_DIALOG_AT, System.currentTimeMillis())
    }

    /** 灰度更新弹窗：获取当前对话框对应的version code */
    fun getGrayUpgradeDialogShowVersion(): Int {
        return getKv().getInt(GRAY_UPGRADE_DIALOG_SHOW_VERSION, 0)
    }

    /** 灰度更新弹窗：上次触发弹窗的毫秒时间戳，用于下次再问时间判断 */
    fun getGrayUpgradeLastDialogAt(): Long {
        return getKv().getLong(GRAY_UPGRADE_LAST_DIALOG_AT, 0L)
    }

    /** 当前日期 yyyy-MM-dd */
    fun getCurrentDateString(): String {
        // A new formatter is built each call. Locale.US keeps the digits ASCII, and the default
        // time zone sets where the day boundary falls.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return sdf.format(Date())
    }

    /** 标记 WiFi 弹窗已在今天展示过 */
    fun markWifiDialogShownToday() {
        getKv().putString(GRAY_UPGRADE_LAST_WIFI_DIALOG_SHOW_DATE, getCurrentDateString())
    }

    /** 判断 WiFi 弹窗今天是否未展示过（即可展示） */
    fun isGrayUpgradeWifiDialogDue(): Boolean {
        val lastShowDate = getKv().getString(GRAY_UPGRADE_LAST_WIFI_DIALOG_SHOW_DATE, "")
        // A plain string comparison of dates. A missing date ("") never matches today's date, so
        // the first check is always due.
        return lastShowDate != getCurrentDateString()
    }

    /** 标记流量弹窗已在今天展示过 */
    fun markNetflowDialogShownToday() {
        getKv().putString(GRAY_UPGRADE_LAST_NETFLOW_DIALOG_SHOW_DATE, getCurrentDateString())
    }

    /** 判断流量弹窗今天是否未展示过（即可展示） */
    fun isGrayUpgradeNetflowDialogDue(): Boolean {
        val lastShowDate = getKv().getString(GRAY_UPGRADE_LAST_NETFLOW_DIALOG_SHOW_DATE, "")
        return lastShowDate != getCurrentDateString()
    }


    /** 清除灰度更新弹窗状态 */
    fun clearGrayUpgradeDialogState() {
        // Resets both dialog gates and both daily network dialog dates. The target, download and
        // check keys are not touched.
        getKv().remove(GRAY_UPGRADE_DIALOG_SHOW_VERSION)
        getKv().remove(GRAY_UPGRADE_LAST_DIALOG_AT)
        getKv().remove(GRAY_UPGRADE_LAST_WIFI_DIALOG_SHOW_DATE)
        getKv().remove(GRAY_UPGRADE_LAST_NETFLOW_DIALOG_SHOW_DATE)
    }

    /** 清除灰度更新目标状态 */
    fun clearGrayUpgradeTargetState() {
        // Removes the target, download and install-started keys. The cancelled version and the
        // debug flag stay.
        getKv().remove(GRAY_UPGRADE_TARGET_VERSION_CODE)
        getKv().remove(GRAY_UPGRADE_TARGET_MD5)
        getKv().remove(GRAY_UPGRADE_TARGET_CPU_ABI)
        getKv().remove(GRAY_UPGRADE_APK_FILE_PATH)
        getKv().remove(GRAY_UPGRADE_DOWNLOADED_AT)
        getKv().remove(GRAY_UPGRADE_INSTALL_STARTED_VERSION)
    }

    /** 清除检测结果间隔 */
    fun clearGrayUpgradeCheckState() {
        // Removes the latest-version time and the interval, so isGrayUpgradeCheckDue returns true
        // on its next call.
        getKv().remove(GRAY_UPGRADE_LAST_LATESTVERSION_AT)
        getKv().remove(GRAY_UPGRADE_MIN_INTERVAL_HOUR)
    }
}
