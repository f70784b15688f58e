/*
 * Tracks the app skin as a light or dark Theme. It reads the current skin when constructed and
 * then updates from skin-change callbacks. Each callback maps the skin index to a Theme and, only
 * when it differs from the stored value, stores it and pushes it to observers.
 */
package com.lorvodex.android.xycanvas.internal

import android.content.Context

import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.render.Theme
import com.lorvodex.android.xycanvas.render.ThemeManager
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.skin.base.SkinThemeIndex
import com.midenor.android.dsl.jsengine.log.Logger

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ThemeManagerImpl(context: Context) : ThemeManager, SkinManager.OnSkinChangeListener {

    companion object {
        /**
         * Any index other than the night skin, including unknown ones, maps to LIGHT.
         */
        private fun Int.asTheme(): Theme =
            if (this == SkinThemeIndex.SKIN_THEME_LIGHT.skin_index) {
                Theme.LIGHT
            } else if (this == SkinThemeIndex.SKIN_THEME_NIGHT.skin_index) {
                Theme.DARK
            } else {
                Theme.LIGHT
            }
    }

    init {
        SkinManager.getDefaultInstance()?.addSkinChangeListener(this)
    }

    /**
     * Marked volatile so that isDarkMode, called on another thread, sees the latest write.
     */
    @Volatile
    private var theme: Theme = Theme.LIGHT

    /**
     * A PublishSubject replays nothing, so subscribers get only changes made after they subscribe,
     * never the theme already stored.
     */
    private val themeObservable: PublishSubject<Theme> = PublishSubject.create()

    private fun handleThemeChanged(newTheme: Theme) {
        // Repeated callbacks with the same skin emit nothing.
        if (this.theme != newTheme) {
            Logger.logDebug("ThemeManager") { "Theme changed [${this.theme.name}] to [${newTheme.name}]" }
            this.theme = newTheme
            themeObservable.onNext(this.theme)
        }
    }

    @TryCatchReviewed
    override fun onSkinChange(skinManager: SkinManager, oldSkin: Int, newSkin: Int) {
        try {
            val theme = newSkin.asTheme()
            handleThemeChanged(theme)
        } catch (t: Throwable) {
            // Failures are reported with a fixed code and never reach the skin manager.
            DslRenderErrorMonitor.track(
                -1056,
                "ThemeManagerImpl:onSkinChange error:msg=${t.message}",
                t
            )
        }
    }

    init {
        // The theme is assigned directly here, so the first value is never emitted to observers.
        theme = currentTheme(context)
    }

    override fun currentTheme(context: Context): Theme {
        return SkinManager.getInstance(context).skinTheme.skin_index.asTheme()
    }

    override fun currentThemeObservable(): Observable<Theme> =
        themeObservable

    override fun isDarkMode(): Boolean = theme == Theme.DARK

}
