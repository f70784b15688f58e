/*
 * Renders text whose size, typeface, line height and paragraph spacing come from named text
 * tokens. A token arrives in one of two ways. The XML tokenName attribute reaches applyTokenStyle,
 * which reads TextMapUtil.styles. Alternatively, setFontToken and applyLargeFontToken read a style
 * from LargeFontSize. Both paths only store a line height span and a paragraph spacing in fields;
 * the overridden setText copies each new text into a SpannableString and attaches them, so both
 * paths end by setting the current text again. Most methods first pass their arguments to
 * PatchProxy and return at once when it reports the call as handled.
 */
package com.lorvodex.xhstheme.view.texttoken.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LineHeightSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhstheme.R
import com.lorvodex.xhstheme.utils.TypefaceUtils
import com.lorvodex.xhstheme.view.sizetoken.LargeFontSize
import com.lorvodex.xhstheme.view.sizetoken.SizeGear
import com.lorvodex.xhstheme.view.texttoken.util.ApplicationFontSize
import com.lorvodex.xhstheme.view.texttoken.util.DeviceJudgeUtil
import com.lorvodex.xhstheme.view.texttoken.util.ParagraphSpacingSpan
import com.lorvodex.xhstheme.view.texttoken.util.TextMapUtil
import com.lorvodex.xhstheme.view.texttoken.util.TextTokenDefaultEnum
import com.lorvodex.xhstheme.view.texttoken.util.TextTokenLineHeightSpan

open class TextTokenCustomView @JvmOverloads constructor(context : Context, attributeSet: AttributeSet? = null, defaultStyle : Int = 0) : AppCompatTextView(context,attributeSet,defaultStyle){
    /**
     * Index into a token style's weight array; stays 5 unless the tokenName attribute is present,
     * when the init block replaces it with DeviceJudgeUtil.getBrandIndex().
     */
    private var styleIndex = 5
    /**
     * Attached by setText across the whole text; while it is null, setText adds no line height
     * span.
     */
    private var lineHeightSpan : LineHeightSpan? = null
    /**
     * Stored already converted from dp; setText marks paragraph breaks only while it is above 0.
     */
    private var paragraphSpacing : Int = 0 // 段间距（px）
    private var viewCache = mutableMapOf<Int,View>()
    // Set once a token style or token weight has given this view its typeface
    private var tokenTypeface = false
    companion object{
        /**
         * Read only by the init block: when true, a view declared without tokenName still gets
         * TypefaceUtils' default typeface.
         */
        @JvmField
        var typefaceEnabled = false
        @JvmField
        var enabled = true
        /**
         * Returns PatchProxy's result when it reports one, otherwise the enabled flag.
         */
        fun isEnabled(): Boolean{
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, Companion::class.java, 41420)
            if (result.isSupported){
                return result.result as Boolean
            }
            return enabled
        }
    }

    /**
     * The layout editor only gets the text size; at runtime the token style is applied only when
     * isPatchSupported() returns true.
     */
    init {
        if (isInEditMode){
            initTextSize(attributeSet,defaultStyle)
        } else if (isPatchSupported()) {
            context.theme.obtainStyledAttributes(
                attributeSet,
                R.styleable.TextTokenCustomView,
                defaultStyle,
                0
            ).apply {
                try {
                    // -1 means the attribute is absent; any other value is the token index handed
                    // to applyTokenStyle.
                    val style = getInt(R.styleable.TextTokenCustomView_tokenName, -1)
                    if (style != -1) {
                        // Must be set before applyTokenStyle, which reads styleIndex to pick the
                        // weight.
                        styleIndex = DeviceJudgeUtil.getBrandIndex()
                        this@TextTokenCustomView.applyTokenStyle(style)
                    } else if (typefaceEnabled) {
                        TypefaceUtils.applyDefaultTypeface(this@TextTokenCustomView)
                    }
                } finally {
                    // In finally so the TypedArray is recycled even when applying the style
                    // throws.
                    recycle()
                }
            }
        }
    }

    /**
     * Editor path: looks the raw token up in TextMapUtil.styles, without the font size level
     * offset applyTokenStyle adds, and sets only the size; a token with no entry leaves the size
     * unchanged.
     */
    private fun initTextSize(attributeSet: AttributeSet?, defaultStyle: Int){
        if (PatchProxy.proxyVoid2Para(attributeSet, Integer.valueOf(defaultStyle), this, TextTokenCustomView::class.java, 41436)) {
            return
        }
        context.theme.obtainStyledAttributes(
            attributeSet,
            R.styleable.TextTokenCustomView,
            defaultStyle,
            0
        ).apply {
            try{
                val style = getInt(R.styleable.TextTokenCustomView_tokenName, -1)
                TextMapUtil.styles[style]?.let {
                    setTextSize(it.size.toFloat())
                }

            } finally {
                recycle()
            }
        }
    }

    /**
     * Same as applyLargeFontToken with no size cap.
     */
    open fun setFontToken(fontToken: String) {
        if (PatchProxy.proxyVoid1Para(fontToken, this, TextTokenCustomView::class.java, 41439)) {
            return
        }
        applyLargeFontToken(fontToken, null)
    }

    /**
     * A null style from LargeFontSize changes nothing. Each present field overrides the current
     * setting, but a missing paragraph value resets spacing to 0, so spacing from an earlier token
     * never carries over.
     */
    open fun applyLargeFontToken(fontToken: String,maxSizeGear: SizeGear?) {
        if (PatchProxy.proxyVoid2Para(fontToken, maxSizeGear, this, TextTokenCustomView::class.java, 41440)) {
            return
        }
        val textStyle = if (maxSizeGear != null) {
            LargeFontSize.getTextStyleCapped(fontToken, maxSizeGear)
        } else {
            LargeFontSize.getTextStyle(fontToken)
        }
        if (textStyle != null ){
            textStyle.weight?.let {
                setFontWeight(it.toInt())
            }
            textStyle.fontSize?.let {
                setFontSize(it.toInt().toFloat())
            }
            textStyle.lineHeight?.let {
                setFontLineHeight(it.toInt())
            }
            textStyle.paragraph?.let {
                setParagraphSpacing(it)
            }?: run{
                setParagraphSpacing(0)
            }
            // The previous token's spans are removed first; otherwise setText would copy them into
            // the new SpannableString next to the fresh ones.
            setText(withoutTokenSpans(text))
            invalidate()
        }
    }

    /**
     * True once applyTokenStyle or setFontWeight has set this view's typeface.
     */
    fun hasTokenTypeface(): Boolean = tokenTypeface

    /**
     * Text without spans is returned as is; spanned text is copied so the caller's object keeps
     * its spans, and only this view's two span types are removed, leaving all others.
     */
    private fun withoutTokenSpans(text: CharSequence?): CharSequence? {
        if (text !is Spanned) return text
        val copy = SpannableString(text)
        copy.getSpans(0, copy.length, ParagraphSpacingSpan::class.java).forEach { copy.removeSpan(it) }
        copy.getSpans(0, copy.length, TextTokenLineHeightSpan::class.java).forEach { copy.removeSpan(it) }
        return copy
    }

    /**
     * Gates the token logic in init, setText and setTokenName; returns true unless PatchProxy
     * supplies another result.
     */
    open fun isPatchSupported(): Boolean{
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, TextTokenCustomView::class.java, 41435)
        if (result.isSupported){
            return result.result as Boolean
        }
            return true
    }



    /**
     * Marks every single line break that is followed by more text with a paragraph spacing span.
     */
    private fun applyParagraphSpacing(spannableString: SpannableString) {
        if (PatchProxy.proxyVoid1Para(spannableString, this, TextTokenCustomView::class.java, 41449)) {
            return
        }
        val text = spannableString.toString()
        val length = text.length
        if (length == 0) return

        // Walks the text newline by newline. For "a\nb\n\nc" the newline at 1 is followed by 'b'
        // and marked, the one at 3 is followed by another newline and skipped, and the one at 4 is
        // followed by 'c' and marked.
        var start = 0
        while (start < length) {
            val end = text.indexOf('\n', start)
            // A newline at the last index ends the loop, so a trailing break gets no span.
            if (end == -1 || end >= length - 1) break

            if (text[end + 1] != '\n') {
                // The span covers only the newline character and carries the spacing in px.
                spannableString.setSpan(
                    ParagraphSpacingSpan(paragraphSpacing),
                    end,
                    end + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            start = end + 1
        }
    }

    @Deprecated("")
    private fun applyTokenStyle(token: Int){
        if (PatchProxy.proxyVoid1Para(Integer.valueOf(token), this, TextTokenCustomView::class.java, 41447)) {
            return
        }
        // The style map holds one block of TextTokenDefaultEnum-sized keys per font size level.
        // With 10 enum values, token 3 maps to key 13 at level 1, to 23 at level 2, and stays 3 at
        // any other level.
        var tokenLevel : Int = token
        var fontSizeLevel = ApplicationFontSize.getSavedFontSize()

        // Styles for the larger application font sizes follow the default ones in the style map
        if (fontSizeLevel == 1) {
            tokenLevel += TextTokenDefaultEnum.values().size
        } else if (fontSizeLevel == 2) {
            tokenLevel += TextTokenDefaultEnum.values().size * 2
        }

        // Throws when the shifted key has no style.
        val style = TextMapUtil.styles[tokenLevel]!!
        val weight = style.weight[styleIndex]
        val fontStyleId = style.font.id
        val weightToken = style.weightToken

        val defaultTypeface = TypefaceUtils.getDefaultTypeface(context)
        // With custom fonts enabled, font id 1 uses the bundled number font and other ids use
        // TypefaceUtils.getCustomTypeface keyed by weightToken. Without them, id 1 still uses the
        // bundled font, and other ids derive from the default typeface at the device-specific
        // weight.
        val typeFace = when {
            TypefaceUtils.isCustomFontEnabled() -> {
                when (fontStyleId) {
                    1 -> {
                        if (weightToken == 1) {
                            Typeface.createFromAsset(context.assets, "fonts/REDNumber-Medium.ttf")
                        } else if(weightToken == 2) {
                            Typeface.create(Typeface.createFromAsset(context.assets, "fonts/REDNumber-Medium.ttf"),Typeface.BOLD)
                        } else {
                            Typeface.createFromAsset(context.assets, "fonts/REDNumber-Regular.ttf")
                        }
                    }
                    else -> {
                        if (weightToken == 1) {
                            TypefaceUtils.getCustomTypeface(context, 1)
                        } else if(weightToken == 2) {
                            TypefaceUtils.getCustomTypeface(context, 2)
                        } else {
                            TypefaceUtils.getCustomTypeface(context, 0)
                        }
                    }
                }
            }
            fontStyleId == 1 -> {
                if (weightToken == 1) {
                    Typeface.createFromAsset(context.assets, "fonts/REDNumber-Medium.ttf")
                } else if(weightToken == 2) {
                    Typeface.create(Typeface.createFromAsset(context.assets, "fonts/REDNumber-Medium.ttf"),Typeface.BOLD)
                } else {
                    Typeface.createFromAsset(context.assets, "fonts/REDNumber-Regular.ttf")
                }
            }
            else -> {
                // API 28 added the weight-taking Typeface.create; older versions only switch to
                // bold above 500, so 500 stays normal and 600 becomes bold.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Typeface.create(defaultTypeface, weight.toInt(), false)
                } else {
                    if (weight > 500) {
                        Typeface.create(defaultTypeface, Typeface.BOLD)
                    } else {
                        Typeface.create(defaultTypeface, Typeface.NORMAL)
                    }
                }
            }
        }
        setTypeface(typeFace)
        tokenTypeface = true
        // Level -1 sizes in sp, following the system font scale; any other level sizes in dp,
        // since the level already chose a larger style block.
        if (fontSizeLevel == -1) {
            setTextSize(style.size.toFloat())
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.size.toFloat())
        }

        // Same unit split for line height, converted with the system display metrics rather than
        // the view's own resources.
        val lineHeight = if (fontSizeLevel == -1) {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,style.lineHeight.toFloat(), Resources.getSystem().displayMetrics)
        } else {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,style.lineHeight.toFloat(), Resources.getSystem().displayMetrics)
        }
        this@TextTokenCustomView.lineHeightSpan = TextTokenLineHeightSpan(lineHeight.toInt())
        // Setting the current text again makes setText attach the new line height span.
        setText(text)
        invalidate()
    }


    /**
     * Sizes in dp, so the system font scale has no effect.
     */
    open fun setFontSize(fontSize:Float){
        if (PatchProxy.proxyVoid1Para(java.lang.Float.valueOf(fontSize), this, TextTokenCustomView::class.java, 41445)) {
            return
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontSize)
    }

    /**
     * Marks tokenTypeface so callers can tell the typeface came from a token.
     */
    open fun setFontWeight(fontWeight: Int){
        if (PatchProxy.proxyVoid1Para(Integer.valueOf(fontWeight), this@TextTokenCustomView, TextTokenCustomView::class.java, 41442)) {
            return
        }
        setTypeface(TypefaceUtils.getTypefaceByWeight(context,fontWeight))
        tokenTypeface = true
    }

    /**
     * Only stores the span, converted from dp to px; it takes effect on the next setText.
     */
    open fun setFontLineHeight(fontLineHeight : Int){
        if (PatchProxy.proxyVoid1Para(
                Integer.valueOf(fontLineHeight),
                this@TextTokenCustomView,
                TextTokenCustomView::class.java,
                41443
            )
        ) {
            return
        }
        lineHeightSpan = TextTokenLineHeightSpan(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fontLineHeight.toFloat(), Resources.getSystem().displayMetrics).toInt())
    }

    /**
     * For example, 8 dp on a 3.0-density screen stores 24 px. Like the line height, it applies
     * from the next setText.
     */
    open fun setParagraphSpacing(paragraphSpacing: Int) {
        if (PatchProxy.proxyVoid1Para(Integer.valueOf(paragraphSpacing), this, TextTokenCustomView::class.java, 41444)) {
            return
        }
        this.paragraphSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paragraphSpacing.toFloat(), Resources.getSystem().displayMetrics).toInt()
    }

    /**
     * Null or empty text gets no spans. Other text is copied into a fresh SpannableString, and the
     * stored spans are layered on it.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (PatchProxy.proxyVoid2Para(text, type, this, TextTokenCustomView::class.java, 41448)) {
            return
        }
        var hasSpannable = false
        val spannableString = if (text != null) {
            if (text.isEmpty()) {
                null
            } else SpannableString(text)
        } else null
        if (isPatchSupported()) {
            // The line height span covers the whole text.
            lineHeightSpan?.let { span ->
                spannableString?.let{
                    spannableString.setSpan(
                        span,
                        0,
                        spannableString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    hasSpannable = true
                }
            }
        }
        // A spacing of 0, which a missing paragraph value sets, adds no paragraph spans.
        if (paragraphSpacing > 0 && spannableString != null) {
            applyParagraphSpacing(spannableString)
            hasSpannable = true
        }
        // When nothing was added, the caller's original object reaches the superclass unchanged.
        if (hasSpannable) {
            super.setText(spannableString, type)
        } else {
            super.setText(text, type)
        }
    }

    @Deprecated("")
    open fun setTokenName(tokenName: TextTokenDefaultEnum) {
            if (PatchProxy.proxyVoid1Para(tokenName, this, TextTokenCustomView::class.java, 41438)) {
                return
            }
            // The enum ordinal serves as the token index passed to applyTokenStyle.
            if(isPatchSupported())
                applyTokenStyle(tokenName.ordinal)
        }

    /**
     * Apart from the PatchProxy check, defers to TextView, which reads the size as sp.
     */
    @Deprecated("")
    override fun setTextSize(size: Float) {
        if (PatchProxy.proxyVoid1Para(java.lang.Float.valueOf(size), this, TextTokenCustomView::class.java, 41446)) {
            return
        }
        super.setTextSize(size)
    }
}
