/*
 * Reports a light or dark theme to the renderer, based on the host callback's isDarkMode and
 * falling back to light when no callback is set. themeSubject holds the last theme and replays it
 * to new subscribers. It changes only when refreshTheme is called. currentTheme resolves afresh on
 * every call, while currentThemeObservable reflects the state as of the last refresh.
 */
package com.qualenex.lib_dsl.spi

import android.content.Context

import com.lorvodex.android.xycanvas.render.Theme
import com.lorvodex.android.xycanvas.render.ThemeManager
import com.lorvodex.robust.PatchProxy

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * DSL 主题管理器
 *
 * 实现 [ThemeManager] 接口。
 *
 * 主题判定：
 * - 通过 [DianDianDslHostAbilityAdapter.getHostCallback]. isDarkMode() 桥接宿主能力。
 */
class DianDianDslThemeManager : ThemeManager {

    /**
     * 内部主题状态流订阅
     *
     * 初始值根据当前宿主主题设置，后续主题变化时通过 [refreshTheme] 推送。
     */
    @JvmField
    val themeSubject: BehaviorSubject<Theme> =
        BehaviorSubject.createDefault<Theme>(resolveTheme())

    /**
     * 刷新主题状态
     *
     * 当主题发生变化时，调用此方法通知所有订阅者。
     */
    fun refreshTheme() {
        if (PatchProxy.proxyVoid0Para(this, DianDianDslThemeManager::class.java, 4813 /* refreshTheme */)) {
            return
        }
        val newTheme = resolveTheme()
        // Comparing against the cached value means a refresh with an unchanged mode emits nothing:
        // with DARK cached, resolving DARK again sends no onNext.
        if (themeSubject.value != newTheme) {
            themeSubject.onNext(newTheme)
        }
    }

    /**
     * 解析当前主题
     *
     * 以宿主提供的暗色模式能力为主，回退到 [Theme.LIGHT]。
     */
    fun resolveTheme(): Theme {
        val proxyResult = PatchProxy.proxy0Para(this, DianDianDslThemeManager::class.java, 4814 /* resolveTheme */)
        if (proxyResult.isSupported) {
            return proxyResult.result as Theme
        }
        // This goes through this class's isDarkMode, so a null host callback gives false and
        // therefore Theme.LIGHT.
        return if (isDarkMode()) Theme.DARK else Theme.LIGHT
    }

    // ── ThemeManager 接口实现 ──────────────────────────────────────────

    override fun currentTheme(context: Context): Theme {
        val proxyResult = PatchProxy.proxy1Para(
            context,
            this,
            DianDianDslThemeManager::class.java,
            4811 /* currentTheme */
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Theme
        }
        // Reads the host state directly instead of themeSubject, so it can differ from the
        // observable until refreshTheme runs.
        return resolveTheme()
    }

    @Suppress("UNCHECKED_CAST")
    override fun currentThemeObservable(): Observable<Theme> {
        val proxyResult = PatchProxy.proxy0Para(
            this,
            DianDianDslThemeManager::class.java,
            4812 /* currentThemeObservable */
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Observable<Theme>
        }
        // hide() hands out a plain Observable, so callers cannot push themes into the subject, and
        // each new subscriber first receives the current value.
        return themeSubject.hide()
    }

    override fun isDarkMode(): Boolean {
        val proxyResult = PatchProxy.proxy0Para(
            this,
            DianDianDslThemeManager::class.java,
            4810 /* isDarkMode */
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        // A missing host callback counts as light mode.
        return DianDianDslHostAbilityAdapter.hostCallback?.isDarkMode() ?: false
    }
}
