/*
 * Builds a themed button whose text token, minimum width, padding, text color and rounded
 * background all come from two inputs: a style picked with setType and a TokenSize picked with
 * setTokenSize. Colors, stroke and padding are read from the btnTokenType attributes of the
 * selected style. Each color resource is swapped for its _night variant unless light colors are
 * forced or the skin is light. The public setters for text color, background, padding, min width
 * and token name do nothing, so only the private wrappers that call super change these values.
 * setTokenSize must run before setType, because updatePadding reads the lateinit tokenSize.
 */
package com.lorvodex.xhstheme.view.texttoken.view

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import com.lorvodex.xhstheme.R
import com.lorvodex.xhstheme.SkinConfig
import com.lorvodex.xhstheme.skin.base.ISkinUpdate
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import com.lorvodex.xhstheme.view.texttoken.util.TextTokenDefaultEnum

open class ThemeTokenButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextTokenCustomView(context, attrs), ISkinUpdate {

    /**
     * When true, the width of the current and of any later layout params is forced to
     * MATCH_PARENT; setting it back to false does not restore the earlier width.
     */
    private var block = false

    fun setBlock(block: Boolean) {
        this.block = block
        if (block) {
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    private var disabled = false

    /**
     * Rebuilds the style at once, so the disabled color attributes take effect immediately.
     */
    fun setDisabled(disabled: Boolean) {
        this.disabled = disabled
        updateStyle()
    }

    private var forceLight = false

    private var forceNight = false

    /**
     * Style resource passed as defStyleRes when reading btnTokenType; it starts as the RED_FILL
     * style.
     */
    private var type = ThemeTokenUtils.styleResIds[ThemeStyle.RED_FILL]!!

    private lateinit var tokenSize: TokenSize

    /**
     * A ThemeStyle missing from styleResIds keeps the current style; style and padding are
     * recomputed either way.
     */
    fun setType(defaultType: ThemeStyle) {
        val styleId = ThemeTokenUtils.styleResIds.getOrElse(defaultType) { type }
        type = styleId
        updateStyle()
        updatePadding()
    }

    override fun setLayoutParams(lp: ViewGroup.LayoutParams?) {
        // Only explicit widths from 1 to minWidth - 1 are raised, so MATCH_PARENT (-1),
        // WRAP_CONTENT (-2) and 0 pass unchanged; with minWidth 200, a width of 150 becomes 200.
        if (block) {
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        else if ((lp?.width ?: 0) in 1 until minWidth) {
            lp?.width = minWidth
        }
        super.setLayoutParams(lp)
    }

    /**
     * Sets the text token and minimum width for the size, then the padding; it does not call
     * updateStyle, so colors stay as they were.
     */
    fun setTokenSize(tokenSize: TokenSize) {
        this.tokenSize = tokenSize
        with(tokenSize) {
            when (this) {
                TokenSize.LARGE -> {
                    setTokenNamePrivate(TextTokenDefaultEnum.T2)
                    setMinWidthPrivate(context.resources.getDimension(R.dimen.xhs_theme_dimension_102).toInt())
                }
                TokenSize.MEDIUM -> {
                    setTokenNamePrivate(TextTokenDefaultEnum.T3)
                    setMinWidthPrivate(context.resources.getDimension(R.dimen.xhs_theme_dimension_82).toInt())
                }
                TokenSize.SMALL -> {
                    setTokenNamePrivate(TextTokenDefaultEnum.C1Emphasized)
                    setMinWidthPrivate(context.resources.getDimension(R.dimen.xhs_theme_dimension_63).toInt())
                }
                TokenSize.MINI -> {
                    setTokenNamePrivate(TextTokenDefaultEnum.C2Emphasized)
                    setMinWidthPrivate(context.resources.getDimension(R.dimen.xhs_theme_dimension_52).toInt())
                }
                TokenSize.MICRO -> {
                    setTokenNamePrivate(TextTokenDefaultEnum.C3Emphasized)
                    setMinWidthPrivate(context.resources.getDimension(R.dimen.xhs_theme_dimension_40).toInt())
                }
                else -> {
                    // XLARGE lands here: T2 with a 112dp minimum width measured with the system
                    // display metrics, for example 224 px at density 2.0.
                    setTokenNamePrivate(TextTokenDefaultEnum.T2)
                    setMinWidthPrivate(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 112f, Resources.getSystem().displayMetrics).toInt())
                }
            }
        }
        updatePadding()
    }

    /**
     * Returns a color resource id, not a color: 0 stays 0 so callers can skip a missing attribute,
     * forceLight wins over forceNight, and otherwise SkinConfig.isLightSkin decides between the id
     * and its night variant.
     */
    fun resolveColor(id: Int): Int {
        if (id == 0) {
            return 0
        }
        if (forceLight) {
            return id
        }
        if (forceNight) {
            return findNightColor(id)
        }
        return if (SkinConfig.isLightSkin()) id else findNightColor(id)
    }

    /**
     * Looks up a color resource named after the entry plus _night in the app package, so primary
     * gives primary_night; when none exists getIdentifier returns 0 and the original id is kept.
     */
    fun findNightColor(id: Int): Int {
        val name = context.resources.getResourceEntryName(id) + "_night"
        val nightId = context.resources.getIdentifier(name, "color", context.packageName)
        return if (nightId == 0) id else nightId
    }

    private fun updatePadding() {
        // Padding comes from the size-specific attribute of the current style, falling back to
        // 32dp horizontally and 12dp vertically, truncated to whole pixels; at density 3.0 the
        // fallbacks are 96 px and 36 px.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.btnTokenType, 0, type)
        val paddingStart = when(tokenSize) {
            TokenSize.XLARGE -> ta.getDimension(R.styleable.btnTokenType_xlarge_padding_start_and_end, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics).toInt().toFloat())
            TokenSize.LARGE -> ta.getDimension(R.styleable.btnTokenType_large_padding_start_and_end, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics).toInt().toFloat())
            TokenSize.MEDIUM -> ta.getDimension(R.styleable.btnTokenType_medium_padding_start_and_end, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics).toInt().toFloat())
            TokenSize.SMALL -> ta.getDimension(R.styleable.btnTokenType_small_padding_start_and_end, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics).toInt().toFloat())
            TokenSize.MINI -> ta.getDimension(R.styleable.btnTokenType_mini_padding_start_and_end, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics).toInt().toFloat())
            TokenSize.MICRO -> ta.getDimension(R.styleable.btnTokenType_micro_padding_start_and_end, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics).toInt().toFloat())
            else -> ta.getDimension(R.styleable.btnTokenType_xlarge_padding_start_and_end, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics).toInt().toFloat())
        }
        val paddingTop =  when(tokenSize) {
            TokenSize.XLARGE -> ta.getDimension(R.styleable.btnTokenType_xlarge_padding_top_and_bottom, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt().toFloat())
            TokenSize.LARGE -> ta.getDimension(R.styleable.btnTokenType_large_padding_top_and_bottom, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt().toFloat())
            TokenSize.MEDIUM -> ta.getDimension(R.styleable.btnTokenType_medium_padding_top_and_bottom, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt().toFloat())
            TokenSize.SMALL -> ta.getDimension(R.styleable.btnTokenType_small_padding_top_and_bottom, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt().toFloat())
            TokenSize.MINI -> ta.getDimension(R.styleable.btnTokenType_mini_padding_top_and_bottom, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt().toFloat())
            TokenSize.MICRO -> ta.getDimension(R.styleable.btnTokenType_micro_padding_top_and_bottom, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt().toFloat())
            else -> ta.getDimension(R.styleable.btnTokenType_xlarge_padding_top_and_bottom, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt().toFloat())
        }
        // Start equals end and top equals bottom, so the left/right order of the super call does
        // not matter.
        setPaddingPrivate(paddingStart.toInt(), paddingTop.toInt(), paddingStart.toInt(), paddingTop.toInt())
        // Recycled only after both reads; the TypedArray must not be used after this.
        ta.recycle()
    }

    /**
     * Attribute set passed to obtainStyledAttributes; while it is null, btnTokenType values come
     * only from the type style and the theme.
     */
    var attrs: AttributeSet? = null
        private set

    /**
     * Rebuilds a new background drawable on every call from the current type, disabled flag and
     * force flags, reading the disabled attribute variants when disabled.
     */
    private fun updateStyle() {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.btnTokenType, 0, type)
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = context.resources.getDimension(R.dimen.ButtonBorderRadius)
        var bgColorRes = ta.getResourceId(if (disabled) R.styleable.btnTokenType_typeBackgroundColorDisabled else R.styleable.btnTokenType_typeBackgroundColor, 0)
        bgColorRes = resolveColor(bgColorRes)
        var textColorRes = ta.getResourceId(if (disabled) R.styleable.btnTokenType_typeTextColorDisabled else R.styleable.btnTokenType_typeTextColor, 0)
        textColorRes = resolveColor(textColorRes)
        var strokeColorRes = ta.getResourceId(if (disabled) R.styleable.btnTokenType_typeStrokeColorDisabled else R.styleable.btnTokenType_typeStrokeColor, 0)
        strokeColorRes = resolveColor(strokeColorRes)
        // A missing attribute leaves its part alone: no fill color, no stroke, or the previous
        // text color.
        if (bgColorRes != 0) drawable.setColor(SkinResourcesUtils.getSkinColor(bgColorRes))
        if (textColorRes != 0) {
            setTextColorPrivate(SkinResourcesUtils.getSkinColor(textColorRes))
        }
        if (strokeColorRes != 0) drawable.setStroke(context.resources.getDimension(R.dimen.xhs_theme_dimension_0_5).toInt(), SkinResourcesUtils.getSkinColor(strokeColorRes))
        setBackgroundPrivate(drawable)
        ta.recycle()
    }

    /**
     * These wrappers call super directly because this class turns the matching public setters into
     * no-ops.
     */
    private fun setTextColorPrivate(textColor: Int){
        super.setTextColor(textColor)
    }

    private fun setMinWidthPrivate(minPixels: Int){
        super.setMinWidth(minPixels)
    }

    fun setPaddingPrivate(
    paddingStart: Int,
    paddingTop: Int,
    paddingEnd: Int,
    paddingBottom: Int
    ) {
        super.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
    }

    private fun setBackgroundPrivate(drawable: Drawable?){
        super.setBackground(drawable)
    }

    private fun setTokenNamePrivate(tokenName: TextTokenDefaultEnum){
        super.setTokenName(tokenName)
    }

    /**
     * Besides setting the platform flag, true forces night colors and false clears both force
     * flags, so color choice returns to SkinConfig.
     */
    override fun setForceDarkAllowed(enableForceDarkStyle: Boolean) {
        super.setForceDarkAllowed(enableForceDarkStyle)
        setForceNight(enableForceDarkStyle)
    }

    /**
     * The parameter forces light colors; either value clears forceNight, so at most one force flag
     * is ever set.
     */
    fun setForceLight(enableForceDarkStyle: Boolean) {
        forceLight = enableForceDarkStyle
        forceNight = false
        updateStyle()
    }

    fun setForceNight(forceNight: Boolean) {
        this.forceLight = false
        this.forceNight = forceNight
        updateStyle()
    }

    override fun setTokenName(tokenName: TextTokenDefaultEnum) {
        // 外部设置无效，由类型和尺寸统一控制
    }

    override fun setTextColor(color: Int) {
        // 外部设置无效，由类型和尺寸统一控制
    }

    override fun setMinWidth(minPixels: Int) {
        // 外部设置无效，由类型和尺寸统一控制
    }

    override fun setBackground(background: Drawable?) {
        // 外部设置无效，由类型和尺寸统一控制
    }

    override fun setPadding(paddingStart: Int, paddingTop: Int, paddingEnd: Int, paddingBottom: Int) {
        // 外部设置无效，由类型和尺寸统一控制
    }

    /**
     * Skin-change callback: only colors and background are rebuilt, since padding and size do not
     * depend on the skin.
     */
    override fun onThemeUpdate() {
        updateStyle()
    }
}
