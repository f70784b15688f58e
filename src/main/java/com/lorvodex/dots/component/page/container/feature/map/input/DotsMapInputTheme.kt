package com.lorvodex.dots.component.page.container.feature.map.input

import android.content.Context
import android.graphics.drawable.Drawable

import com.lorvodex.dots.api.DotsAppAbilityModule

/**
 * Every member except these three comes from host. Skin support is always reported on, whatever
 * host says.
 */
internal class DotsMapInputTheme(
    private val host: DotsAppAbilityModule,
) : DotsAppAbilityModule by host {
    override val isSkinSupported: Boolean
        get() = true

    // Ignores the caller's flag and always resolves with it set to true.
    override fun getDrawable(context: Context, resId: Int, darkMode: Boolean?): Drawable? {
        return host.getDrawable(context, resId, true)
    }

    // Ignores the caller's flag and always resolves with it set to true.
    override fun getColor(context: Context, resId: Int, darkMode: Boolean?): Int {
        return host.getColor(context, resId, true)
    }
}
