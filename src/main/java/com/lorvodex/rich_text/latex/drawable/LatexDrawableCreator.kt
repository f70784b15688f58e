/*
 * Turns a LatexInfo and a LatexConfiguration into a drawable. createDrawable picks a builder
 * function according to whether the LaTeX is a block. Either builder starts from the raw LaTeX,
 * applies the renderer's text size and padding when a renderer is configured, and then sets the
 * colour. Any failure is logged and yields an EmptyDrawable instead.
 */
package com.lorvodex.rich_text.latex.drawable

import android.graphics.drawable.Drawable
import com.lorvodex.rich_text.latex.LatexInfo
import com.lorvodex.rich_text.latex.configuration.LatexConfiguration
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhs.log.XHSLog
import ru.noties.jlatexmath.JLatexMathDrawable

/**
 * 根据 Latex 配置信息与原始 Latex 字符串构造 JLatexMathDrawable
 */
internal fun createMathDrawable(latexInfo: LatexInfo, configuration: LatexConfiguration): JLatexMathDrawable {
    val patchResult: PatchProxyResult = PatchProxy.proxy2Para(latexInfo, configuration, null, Class.forName("com.lorvodex.rich_text.latex.drawable.LatexDrawableCreatorKt"), 27822)
    if (patchResult.isSupported) {
        return patchResult.result as JLatexMathDrawable
    }
    // The builder starts from the raw LaTeX string. The steps below only adjust it before build()
    // builds the drawable.
    val builder = JLatexMathDrawable.builder(latexInfo.latex)
    // Both renderer steps are skipped when configuration.renderer is null. Padding is also skipped
    // when getLatexBounds returns null, which leaves the builder's defaults in place.
    configuration.renderer?.let { renderer -> builder.textSize(renderer.measureWidth(latexInfo)) }
    configuration.renderer?.getLatexBounds(latexInfo)?.let { bounds -> builder.padding(bounds.left, bounds.top, bounds.right, bounds.bottom) }
    // textColor is the fallback whenever the colorSet chain yields null.
    builder.color(configuration.colorSet?.resolveColor() ?: configuration.textColor)
    return builder.build()
}


/**
 * 根据 Latex 配置信息与原始 Latex 字符串构造 JLatexMathDrawable
 */
internal fun createMathDrawableDirect(latexInfo: LatexInfo, configuration: LatexConfiguration): JLatexMathDrawable {
    val patchResult: PatchProxyResult = PatchProxy.proxy2Para(latexInfo, configuration, null, Class.forName("com.lorvodex.rich_text.latex.drawable.LatexDrawableCreatorKt"), 27823)
    if (patchResult.isSupported) {
        return patchResult.result as JLatexMathDrawable
    }
    val builder = JLatexMathDrawable.builder(latexInfo.latex)
    // The same three steps as createMathDrawable, in the same order: text size, optional padding,
    // colour.
    configuration.renderer?.let { renderer -> builder.textSize(renderer.measureWidth(latexInfo)) }
    configuration.renderer?.getLatexBounds(latexInfo)?.let { bounds -> builder.padding(bounds.left, bounds.top, bounds.right, bounds.bottom) }
    builder.color(configuration.colorSet?.resolveColor() ?: configuration.textColor)
    return builder.build()
}

/**
 * 构造 Latex 的 Drawable
 */
internal fun createDrawable(latexInfo: LatexInfo, configuration: LatexConfiguration): Drawable {
    val patchResult: PatchProxyResult = PatchProxy.proxy2Para(latexInfo, configuration, null, Class.forName("com.lorvodex.rich_text.latex.drawable.LatexDrawableCreatorKt"), 27821)
    if (patchResult.isSupported) {
        return patchResult.result as Drawable
    }

    // Catching Throwable rather than only Exception also turns errors thrown while parsing or
    // building into an EmptyDrawable. The log message includes the LaTeX source.
    return try {
        if (latexInfo.isBlock()) {
            createMathDrawable(latexInfo, configuration)
        } else {
            createMathDrawableDirect(latexInfo, configuration)
        }
    } catch (throwable: Throwable) {
        XHSLog.errorAppLogWithThrowable("Latex", "createDrawable error, latex: ${latexInfo.latex}",throwable)
        EmptyDrawable()
    }
}
