/*
 * Keeps a process-wide, one-shot snapshot of input bar state (attachment, loaded suggest words,
 * text and line count), tagged with a session id and a save time, so a UI rebuilt after a
 * day/night switch can restore it. install registers a configuration callback that stamps a switch
 * time whenever the night-mode bits change, and markAppThemeSwitching stamps it directly.
 * saveSnapshot records the state before the rebuild. consumeIfThemeChanged, called once
 * afterwards, returns the state only when the switch stamp and the save time are both within five
 * minutes and the session id matches. It then clears everything, hit or miss.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.SystemClock
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dot_agent_page.agent.input.suggest_word.SuggestWordsState

/**
 * InputBar 主题切换状态快照
 *
 * 用途：App 白天↔夜间模式切换导致 UI 重建时，保存切换前的「已加载的建议词 / 当前文本 / 附件 / 行数」，
 * 重建后快速恢复，避免从空白重新加载。
 *
 * 实现：object 单例，跟随 app 进程生命周期
 *
 * 涉及数据源：
 * - [InputBarState.Attachment]：图片 / 笔记附件
 * - [SuggestWordsState.Loaded]：建议词模块已加载状态
 * - 用户文本
 */
@Suppress("detekt:MagicNumber")
object InputBarThemeSwitchStateHolder {

    private const val TAG = "InputBarThemeSwitchStateHolder"

    /** 缓存最大有效期（毫秒）：超过即视为过期 */
    private const val MAX_VALID_MS = 5 * 60_000L

    // ===== 缓存数据 =====
    private var cacheTime: Long = 0
    /**
     * A null id never equals the non-null argument of consumeIfThemeChanged, so an empty holder
     * never restores.
     */
    private var sessionId: String? = null
    private var attachment: InputBarState.Attachment? = null
    private var suggestWords: SuggestWordsState.Loaded? = null
    private var text: String? = null
    /**
     * Always at least 1, because saveSnapshot clamps it and clearing resets it to 1.
     */
    private var lineCount: Int = 1

    /** App 主题切换标志时间戳，consume 后清零 */
    private var appThemeSwitchTime: Long = 0

    /** 当前生效的 nightMode，用于在 onConfigurationChanged 中做对比检测 */
    private var nightMode: Int = -1

    /** 主题切换后恢复的快照 */
    data class RestoredSnapshot(
        val attachment: InputBarState.Attachment?,
        val suggestWords: SuggestWordsState.Loaded?,
        val text: String?,
        val lineCount: Int,
    )

    /**
     * 清空快照
     *
     * @see InputBarThemeSwitchStateHolder.saveSnapshot
     */
    fun clearSnapshot() {
        /**
         * A zero cacheTime means no cache exists. This leaves appThemeSwitchTime and nightMode
         * untouched, and only consumeIfThemeChanged resets the switch stamp.
         */
        cacheTime = 0
        sessionId = null
        attachment = null
        suggestWords = null
        text = null
        lineCount = 1
    }

    // ===== 公共方法 =====

    /**
     * 只注册一次。
     * 内部通过 [Application.registerComponentCallbacks] 监听全局 nightMode 变化。
     */
    fun install(app: Application) {
        // Repeated calls return here, so only one callback is registered per process.
        if (installed) return
        installed = true
        // Seeding from the current configuration lets the first real switch be detected. Masking
        // keeps only the night bits, so other uiMode changes compare as equal.
        nightMode = app.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        app.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                val newNightMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
                val oldNightMode = nightMode
                // The baseline is updated before the check, so each change is compared against the
                // latest value.
                nightMode = newNightMode

                // install() seeds the baseline from the current configuration, so the first real
                // switch is marked too; -1 would mean no baseline yet.
                if (oldNightMode == -1 || oldNightMode == newNightMode) return

                // This uses the same uptime clock as cacheTime, so consumeIfThemeChanged can
                // compare their ages against one window.
                appThemeSwitchTime = SystemClock.uptimeMillis()
                log.d(TAG, "onConfigurationChanged: nightMode $oldNightMode → $newNightMode, mark flag")
            }

            override fun onLowMemory() {
            }
        })
        log.d(TAG, "install: registered ComponentCallbacks")
    }

    /**
     * This is initialized with the object, so it reads false until the first install call.
     */
    private var installed = false

    /**
     * Stamps the switch time the same way a detected night-mode change does, letting consume
     * restore even when no configuration callback fired.
     */
    fun markAppThemeSwitching() {
        appThemeSwitchTime = SystemClock.uptimeMillis()
        log.d(TAG, "markAppThemeSwitching: mark flag by App-side theme switch")
    }

    /**
     * UI 重建时判定是否恢复快照；同时判定 sessionId 是否匹配。
     *
     * 三条件同时满足才恢复：
     * - appThemeSwitchTime != 0 && now - appThemeSwitchTime in [0, MAX_VALID_MS]（标志存在且未过期）
     * - cacheTime != 0 && now - cacheTime in [0, MAX_VALID_MS]（缓存存在且未过期）
     * - 缓存的 sessionId == 传入的 sessionId
     *
     * 调用后会立即 clearSnapshot 出清所有字段，避免下次重建二次命中。
     */
    fun consumeIfThemeChanged(sessionId: String): RestoredSnapshot {
        val now = SystemClock.uptimeMillis()
        val snaShotTime = appThemeSwitchTime
        // Example: a stamp at 1,000 with now at 200,000 gives an age of 199,000 ms, inside
        // 0..300,000, so themeChanged is true. A zero stamp means no switch was marked.
        val themeChanged = snaShotTime != 0L && (now - snaShotTime) in 0L..MAX_VALID_MS
        val hasCache = cacheTime != 0L
        // The window is inclusive: a snapshot exactly 300,000 ms old still restores, and one
        // 300,001 ms old does not.
        val notExpired = hasCache && (now - cacheTime) in 0L..MAX_VALID_MS
        val sessionMatches = InputBarThemeSwitchStateHolder.sessionId == sessionId
        val shouldConsume = themeChanged && notExpired && sessionMatches

        // On a miss, every field is null and lineCount is 1, matching the cleared state.
        val result = RestoredSnapshot(
            attachment = if (shouldConsume) attachment else null,
            suggestWords = if (shouldConsume) suggestWords else null,
            text = if (shouldConsume) text else null,
            lineCount = if (shouldConsume) lineCount else 1
        )

        // Only the attachment class name and the word count are logged, not their content.
        val justificationAttachment = result.attachment?.let { it::class.simpleName } ?: "null"
        val justificationSuggest = result.suggestWords?.let { "Loaded(size=${it.words.size})" } ?: "null"
        log.d(TAG, "consumeIfThemeChanged: sessionId=$sessionId " +
                "themeChanged=$themeChanged hasCache=$hasCache notExpired=$notExpired sessionMatches=$sessionMatches " +
                "attachment=$justificationAttachment suggestWords=$justificationSuggest " +
                "textLen=${result.text?.length ?: 0} lineCount=${result.lineCount}"
        )

        // 一次性快照无论是否命中都全部清掉，避免下次重建残留脏数据
        appThemeSwitchTime = 0
        // clearSnapshot leaves appThemeSwitchTime alone, hence the separate reset just above.
        clearSnapshot()

        return result
    }

    /**
     * 保存当前 InputBar 状态快照
     */
    fun saveSnapshot(
        sessionId: String,
        attachment: InputBarState.Attachment?,
        suggestWords: SuggestWordsState.Loaded?,
        text: String?,
        lineCount: Int,
    ) {
        // Each save overwrites the previous snapshot in full and restarts its five-minute window.
        cacheTime = SystemClock.uptimeMillis()
        InputBarThemeSwitchStateHolder.sessionId = sessionId
        InputBarThemeSwitchStateHolder.attachment = attachment
        InputBarThemeSwitchStateHolder.suggestWords = suggestWords
        // Empty text is stored as null, so a restore sees null for both empty and absent text.
        InputBarThemeSwitchStateHolder.text = text?.takeIf { it.isNotEmpty() }
        // Example: a lineCount of 0 or -3 is stored as 1.
        InputBarThemeSwitchStateHolder.lineCount = lineCount.coerceAtLeast(1)
        val justificationAttachment = attachment?.let { it::class.simpleName } ?: "null"
        val justificationSuggest = suggestWords?.let { "Loaded(size=${it.words.size},src=${it.sourceType})" } ?: "null"
        log.d(TAG, "saveSnapshot: sessionId=$sessionId " +
                "attachment=$justificationAttachment suggestWords=$justificationSuggest " +
                "textLen=${InputBarThemeSwitchStateHolder.text?.length ?: 0} " +
                "lineCount=${InputBarThemeSwitchStateHolder.lineCount}"
        )
    }
}
