/*
 * Turns XML attributes and style blocks into the background and text colours of a host view,
 * choosing light or dark variants by the current skin. Setup reads the attributes into the style
 * holders, then builds a StateListDrawable of GradientDrawables and, when enabled, wraps it in a
 * RippleDrawable. The skin flag is shared state: every drawable and colour list is resolved
 * against it, so each skin change or style setter rebuilds everything through applyBackground. A
 * separate Path, inset by padding, is built by updatePath with the same radius rule and handed out
 * by getPath.
 */
package com.lorvodex.ui.roudview

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.lorvodex.ui.roudview.style.BackgroundStyle
import com.lorvodex.ui.roudview.style.RadiusStyle
import com.lorvodex.ui.roudview.style.RoundRadiusStyle
import com.lorvodex.ui.roudview.style.StrokeStyle
import com.lorvodex.ui.roudview.style.TextStyle
import com.lorvodex.widgets.R
import com.lorvodex.xhstheme.SkinConfig
import com.lorvodex.xhstheme.SkinManager

/**
 * Holds no drawable between calls; each rebuild creates new drawables from the style holders.
 */
class RoundViewDelegate constructor(private val view: View) :
    SkinManager.OnSkinChangeListener {
    private var backgroundStyle = BackgroundStyle()

    //文字样式
    private var textStyle = TextStyle()

    //描边样式
    private var strokeStyle = StrokeStyle()

    //圆角样式
    private var radiusStyle = RadiusStyle()
    private var roundRadiusStyle = RoundRadiusStyle()
    /**
     * Read once from XML; when true the state drawable is wrapped in a RippleDrawable.
     */
    private var rippleEnable = false

    //按高度计算圆角最大值
    private var radiusHalfHeight = false

    /**
     * Reused across updatePath calls, so it is reset before each rebuild and must not be kept by
     * callers expecting it unchanged.
     */
    private val path = Path()

    /**
     * Only stored and exposed through isClipPath; nothing here clips.
     */
    private var clipPath = false

    /**
     * Holds the negation of SkinConfig.isLightSkin() and is passed to every resolve call;
     * registerSkinListener and updateSkin compare and refresh it.
     */
    private var lightSkin: Boolean = !SkinConfig.isLightSkin()

    fun setup(context: Context, attrs: AttributeSet?) {
        initialize(context, attrs)
    }

    /**
     * Attributes must be loaded before text colour and background are built, since both read the
     * style holders.
     */
    fun initialize(context: Context, attrs: AttributeSet?) {
        loadAttributes(context, attrs)
        updateTextColor()
        applyBackground()
    }

    fun loadAttributes(context: Context, attrs: AttributeSet?) {
        // With no attributes the style holders keep their defaults and no TypedArray is obtained.
        val attributes = attrs ?: return
        val ta: TypedArray =
            context.obtainStyledAttributes(
                attributes,
                R.styleable.RoundBackground
            )
        strokeStyle.apply {
            strokeColor = ta.getColor(
                R.styleable.RoundBackground_rv_strokeColor,
                strokeColor
            )
            strokeColorDark = ta.getColor(
                R.styleable.RoundBackground_rv_strokeColorDark,
                strokeColorDark
            )

            // Pressed falls back to the normal colour and disabled falls back to pressed. Example:
            // only rv_strokeColor set gives the same colour in all three states.
            strokePressColor = ta.getColor(
                R.styleable.RoundBackground_rv_strokePressColor,
                strokeColor
            )
            strokePressColorDark = ta.getColor(
                R.styleable.RoundBackground_rv_strokePressColorDark,
                strokeColorDark
            )

            strokeDisableColor = ta.getColor(
                R.styleable.RoundBackground_rv_strokeDisableColor,
                strokePressColor
            )
            strokeDisableColorDark = ta.getColor(
                R.styleable.RoundBackground_rv_strokeDisableColorDark,
                strokePressColorDark
            )

            strokeWidth = ta.getDimension(R.styleable.RoundBackground_rv_strokeWidth, strokeWidth)
        }

        textStyle.apply {
            normalTextColor = ta.getColor(
                R.styleable.RoundBackground_rv_colorNormalText,
                normalTextColor
            )

            normalTextColorDark = ta.getColor(
                R.styleable.RoundBackground_rv_colorNormalTextDark,
                normalTextColorDark
            )

            pressedTextColor = ta.getColor(
                R.styleable.RoundBackground_rv_colorPressedText,
                normalTextColor
            )
            pressedTextColorDark = ta.getColor(
                R.styleable.RoundBackground_rv_colorPressedTextDark,
                normalTextColorDark
            )

            disableTextColor = ta.getColor(
                R.styleable.RoundBackground_rv_colorDisableText,
                disableTextColor
            )
            disableTextColorDark = ta.getColor(
                R.styleable.RoundBackground_rv_colorDisableTextDark,
                disableTextColorDark
            )
        }

        backgroundStyle.apply {
            colorNormal = ta.getColor(R.styleable.RoundBackground_rv_colorNormal, colorNormal)
            colorNormalDark =
                ta.getColor(R.styleable.RoundBackground_rv_colorNormalDark, colorNormalDark)

            // Same fallback chain as the stroke: pressed defaults to normal, disabled to pressed.
            colorPressed = ta.getColor(R.styleable.RoundBackground_rv_colorPressed, colorNormal)
            colorPressedDark =
                ta.getColor(R.styleable.RoundBackground_rv_colorPressedDark, colorNormalDark)

            colorDisable = ta.getColor(R.styleable.RoundBackground_rv_colorDisable, colorPressed)
            colorDisableDark =
                ta.getColor(R.styleable.RoundBackground_rv_colorDisableDark, colorPressedDark)

            colorNormalStart =
                ta.getColor(R.styleable.RoundBackground_rv_colorNormalStart, colorNormalStart)
            colorNormalStartDark =
                ta.getColor(R.styleable.RoundBackground_rv_colorNormalStartDark, colorNormalStartDark)

            colorNormalEnd =
                ta.getColor(R.styleable.RoundBackground_rv_colorNormalEnd, colorNormalEnd)
            colorNormalEndDark =
                ta.getColor(R.styleable.RoundBackground_rv_colorNormalEndDark, colorNormalEndDark)

            colorPressedStart =
                ta.getColor(R.styleable.RoundBackground_rv_colorPressedStart, colorPressedStart)
            colorPressedStartDark =
                ta.getColor(R.styleable.RoundBackground_rv_colorPressedStartDark, colorPressedStartDark)

            colorPressedEnd =
                ta.getColor(R.styleable.RoundBackground_rv_colorPressedEnd, colorPressedEnd)
            colorPressedEndDark =
                ta.getColor(R.styleable.RoundBackground_rv_colorPressedEndDark, colorPressedEndDark)

            // 属性里是整数，由样式转换为渐变方向
            val orientation = ta.getInt(R.styleable.RoundBackground_rv_gradientOrientation, 0)
            setGradientOrientation(orientation)

            // Both light and dark ripple attributes share one default, the colour resolved for the
            // skin at load time.
            colorRippleNormal = ta.getColor(
                R.styleable.RoundBackground_rv_colorRippleNormal,
                resolveRippleNormalForMode(lightSkin)
            )
            colorRippleNormalDark = ta.getColor(
                R.styleable.RoundBackground_rv_colorRippleNormalDark,
                resolveRippleNormalForMode(lightSkin)
            )

            colorRipplePressed = ta.getColor(
                R.styleable.RoundBackground_rv_colorRipplePressed,
                resolveRipplePressedForMode(lightSkin)
            )
            colorRipplePressedDark = ta.getColor(
                R.styleable.RoundBackground_rv_colorRipplePressedDark,
                resolveRipplePressedForMode(lightSkin)
            )

            colorDisableStart =
                ta.getColor(R.styleable.RoundBackground_rv_colorDisableStart, colorDisableStart)
            colorDisableStartDark =
                ta.getColor(R.styleable.RoundBackground_rv_colorDisableStartDark, colorDisableStartDark)

            colorDisableEnd =
                ta.getColor(R.styleable.RoundBackground_rv_colorDisableEnd, colorDisableEnd)
            colorDisableEndDark =
                ta.getColor(R.styleable.RoundBackground_rv_colorDisableEndDark, colorDisableEndDark)
        }

        radiusStyle.apply {
            // Zero here means "unset"; applyCornerRadius and updatePath then use the four
            // per-corner radii instead.
            cornerRadius = ta.getDimension(R.styleable.RoundBackground_rv_cornerRadius, 0f)
        }

        roundRadiusStyle.apply {
            // Missing corners default to 0, so a square corner.
            radius_TL = ta.getDimension(R.styleable.RoundBackground_rv_radius_TL, 0f)
            radius_TR = ta.getDimension(R.styleable.RoundBackground_rv_radius_TR, 0f)
            radius_BR = ta.getDimension(R.styleable.RoundBackground_rv_radius_BR, 0f)
            radius_BL = ta.getDimension(R.styleable.RoundBackground_rv_radius_BL, 0f)
        }

        rippleEnable = ta.getBoolean(R.styleable.RoundBackground_rv_isRippleEnable, false)
        radiusHalfHeight = ta.getBoolean(R.styleable.RoundBackground_rv_isRadiusHalfHeight, false)
        clipPath = ta.getBoolean(R.styleable.RoundBackground_rv_clipPath, false)
        // The TypedArray must be recycled once all values are read; no reads may follow this call.
        ta.recycle()
    }

    /**
     * 普通或按下的渐变背景
     *
     * @return 普通或按下的渐变背景
     */
    fun createStateDrawable(): StateListDrawable {
        // StateListDrawable picks the first entry whose states all match, so order decides
        // priority: pressed and focused win over disabled, and disabled wins over selected.
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), createPressedDrawable())
        // The empty state set added last matches any state, so it must stay at the end or it would
        // hide the entries after it.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_focused), createPressedDrawable())
        //不可用状态
        stateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled), createDisabledDrawable())
        //选中
        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), createPressedDrawable())
        //默认背景——正常
        stateListDrawable.addState(intArrayOf(), createNormalDrawable())

        return stateListDrawable
    }

    fun createTextColorList(normal: Int, pressed: Int, colorDisableColor: Int): ColorStateList {
        // Colours line up by index with states: pressed-and-enabled, not-enabled, then the
        // catch-all default.
        val colors = intArrayOf(pressed, colorDisableColor, normal)
        val states = arrayOfNulls<IntArray>(3)
        // Requiring enabled as well means a pressed but disabled view still falls through to the
        // disabled colour.
        states[0] = intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
        states[1] = intArrayOf(-android.R.attr.state_enabled)
        states[2] = intArrayOf()
        return ColorStateList(states, colors)
    }

    /**
     * Creates a ColorStateList to be used by [android.graphics.drawable.RippleDrawable]
     *
     * @return the ripple color
     */
    fun createRippleColor(): ColorStateList {
        // First match wins; pressed, focused and activated all get the pressed ripple colour,
        // anything else the normal one.
        val states = arrayOfNulls<IntArray>(4)
        states[0] = intArrayOf(android.R.attr.state_pressed)
        states[1] = intArrayOf(android.R.attr.state_focused)
        states[2] = intArrayOf(android.R.attr.state_activated)
        states[3] = intArrayOf()
        val normalRippleColor = backgroundStyle.resolveRippleNormalForMode(lightSkin)
        val pressedRippleColor = backgroundStyle.resolveRipplePressedForMode(lightSkin)

        val colors = intArrayOf(pressedRippleColor, pressedRippleColor, pressedRippleColor, normalRippleColor)
        return ColorStateList(states, colors)
    }

    fun createDisabledDrawable(): Drawable {
        val disableDrawable = GradientDrawable()
        applyCornerRadius(disableDrawable)
        // With a gradient for the current skin a two-colour gradient is drawn along the shared
        // orientation; otherwise a solid colour.
        if (backgroundStyle.hasDisableGradientForMode(lightSkin)) {
            disableDrawable.orientation = backgroundStyle.gradientOrientation
            disableDrawable.colors = intArrayOf(
                backgroundStyle.resolveStartForMode(lightSkin),
                backgroundStyle.resolveEndForMode(lightSkin)
            )
        } else {
            disableDrawable.setColor(backgroundStyle.resolveDisableForMode(lightSkin))
        }
        // Stroke width is truncated to whole pixels, so a 1.5 px width draws as 1 px.
        disableDrawable.setStroke(strokeStyle.strokeWidth.toInt(), strokeStyle.resolveDisableColor(lightSkin))
        return disableDrawable
    }

    fun createPressedDrawable(): Drawable {
        val pressDrawable = GradientDrawable()
        applyCornerRadius(pressDrawable)
        if (backgroundStyle.hasPressedGradientForMode(lightSkin)) {
            pressDrawable.orientation = backgroundStyle.gradientOrientation
            pressDrawable.colors = intArrayOf(
                backgroundStyle.resolvePressedStartForMode(lightSkin),
                backgroundStyle.resolvePressedEndForMode(lightSkin)
            )
        } else {
            pressDrawable.setColor(backgroundStyle.resolvePressedForMode(lightSkin))
        }
        pressDrawable.setStroke(strokeStyle.strokeWidth.toInt(), strokeStyle.resolvePressColor(lightSkin))
        return pressDrawable
    }

    fun createNormalDrawable(): GradientDrawable {
        val normalDrawable = GradientDrawable()
        applyCornerRadius(normalDrawable)

        // Only the normal drawable sets RECTANGLE explicitly; the other states rely on
        // GradientDrawable's default shape.
        normalDrawable.shape = GradientDrawable.RECTANGLE
        normalDrawable.setStroke(strokeStyle.strokeWidth.toInt(), strokeStyle.resolveNormalColor(lightSkin))
        if (backgroundStyle.hasNormalGradientForMode(lightSkin)) {
            normalDrawable.orientation = backgroundStyle.gradientOrientation
            normalDrawable.colors = intArrayOf(
                backgroundStyle.resolveNormalStartForMode(lightSkin),
                backgroundStyle.resolveNormalEndForMode(lightSkin)
            )
        } else {
            normalDrawable.setColor(backgroundStyle.resolveNormalForMode(lightSkin))
        }

        return normalDrawable
    }

    fun applyBackground() {
        val stateDrawable = createStateDrawable()
        // Padding is captured first and restored after, because assigning a background can replace
        // the view's padding with the drawable's.
        val left = view.paddingLeft
        val top = view.paddingTop
        val right = view.paddingRight
        val bottom = view.paddingBottom
        // RippleDrawable uses the state drawable as its content and has no mask layer.
        val finalDrawable: Drawable = if (rippleEnable) {
            RippleDrawable(createRippleColor(), stateDrawable, null)
        } else {
            stateDrawable
        }
        view.background = finalDrawable
        view.setPadding(left, top, right, bottom)
    }

    fun applyCornerRadius(drawable: GradientDrawable) {
        // A non-zero uniform radius overrides all per-corner values.
        if (radiusStyle.cornerRadius != 0f) {
            drawable.cornerRadius = radiusStyle.cornerRadius
        } else {
            val topLeft = roundRadiusStyle.radius_TL
            val topRight = roundRadiusStyle.radius_TR
            val bottomRight = roundRadiusStyle.radius_BR
            val bottomLeft = roundRadiusStyle.radius_BL
            // Radii go as x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
            // Example: TL=8, others 0 gives [8,8,0,0,0,0,0,0].
            drawable.cornerRadii = floatArrayOf(
                topLeft, topLeft,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft
            )
        }
    }

    /**
     * Does nothing for views that are not TextViews, such as RoundView itself.
     */
    fun updateTextColor() {
        (view as? TextView)?.let {
            val textColor = createTextColorList(
                textStyle.resolveNormalTextColor(it, lightSkin),
                textStyle.resolvePressedTextColor(it, lightSkin),
                textStyle.resolveTextColor(it, lightSkin)
            )
            it.setTextColor(textColor)
        }
    }

    override fun onSkinChange(skinManager: SkinManager?, oldSkin: Int, newSkin: Int) {
        updateSkin()
    }

    fun registerSkinListener() {
        SkinManager.getInstance(view.context).addSkinChangeListener(this)
        // A skin change while detached is not delivered, so the flag is re-checked on attach and
        // only rebuilt when it differs.
        val currentLightSkin = !SkinConfig.isLightSkin()
        if (lightSkin != currentLightSkin) {
            updateSkin()
        }
    }

    fun unregisterSkinListener() {
        SkinManager.getInstance(view.context).removeSkinChangeListener(this)
    }

    fun updateSkin() {
        // The flag is refreshed before rebuilding so new drawables and colours use the new skin.
        lightSkin = !SkinConfig.isLightSkin()
        updateTextColor()
        applyBackground()
    }

    fun addRoundPath(r: FloatArray, w: Int, h: Int) {
        // The rectangle is inset by padding. Example: w=100, h=40, padding 4 on each side gives
        // (4, 4, 96, 36).
        path.addRoundRect(
            RectF(
                view.paddingLeft.toFloat(),
                view.paddingTop.toFloat(),
                w - view.paddingRight.toFloat(),
                h - view.paddingBottom.toFloat()
            ),
            r,
            Path.Direction.CW
        )
    }

    fun updatePath(w: Int, h: Int) {
        // Without reset each call would add another rounded rectangle to the same path.
        path.reset()
        if (radiusStyle.cornerRadius != 0f) {
            val radius = radiusStyle.cornerRadius
            // Eight equal values, one x,y pair per corner, as Path.addRoundRect expects.
            val rs = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
            addRoundPath(rs, w, h)
        } else {
            val topLeft = roundRadiusStyle.radius_TL
            val topRight = roundRadiusStyle.radius_TR
            val bottomRight = roundRadiusStyle.radius_BR
            val bottomLeft = roundRadiusStyle.radius_BL
            val radii = floatArrayOf(
                topLeft, topLeft,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft
            )
            addRoundPath(radii, w, h)
        }
    }

    fun setStrokeStyle(block: StrokeStyle.() -> Unit): RoundViewDelegate {
        strokeStyle.block()
        applyBackground()
        return this
    }

    fun setRadiusStyle(block: RadiusStyle.() -> Unit): RoundViewDelegate {
        // Both radius holders are cleared first, so any per-corner radii from XML are lost and
        // only what the block sets remains.
        roundRadiusStyle.reset()
        radiusStyle.reset()
        radiusStyle.block()
        applyBackground()
        return this
    }

    fun setBackgroundStyle(block: BackgroundStyle.() -> Unit): RoundViewDelegate {
        backgroundStyle.block()
        applyBackground()
        return this
    }

    /**
     * RoundView checks this in onLayout to set a radius of half its height.
     */
    fun isRadiusHalfHeight() = radiusHalfHeight
    fun isClipPath(): Boolean {
        return clipPath
    }

    /**
     * Returns the shared instance, which the next updatePath call resets and rebuilds.
     */
    fun getPath(): Path {
        return path
    }
}
