/*
 * Text view that sets text size, vertical padding and custom font together. applyTextSize looks
 * the size up in TextSize, chooses the label or paragraph height by the label flag, sets the size
 * in dp or sp and pads top and bottom so the text fills that height with font padding off.
 * setLabel and setXYTextSize both go through applyTextSize, and setLabel then reapplies the stored
 * font. createTypeface loads a font file for setTextFont and returns null on any failure.
 */
package com.lorvodex.ui.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;
import com.lorvodex.xhstheme.utils.TypefaceUtils;

/**
 * 不能添加额外代码方式去修改TextView样式，一定要用XYTextView
 */
public class XYTextView extends AppCompatTextView {

    /**
     * Last size applied, in the unit picked by sizeUnit; setLabel reapplies it.
     */
    public int textSize;
    /**
     * Last non-SYSTEM font set; null until setTextFont receives one.
     */
    public TextFont font;
    /**
     * True pads to the label height, false to the paragraph height.
     */
    public boolean label;
    /**
     * 1 means dp; any other value means sp, for both the size and the padding.
     */
    public int sizeUnit;

    public void applyTextSize(int size, boolean includeLabelExtra) {
        if(PatchProxy.proxyVoid2Para(new Integer(size), new Boolean(includeLabelExtra), this, XYTextView.class, 54456)) {
            return;
        }

        textSize = size;
        TextSize fontSize = toTextSize(size);
        // Sizes outside the table fall back to truncated multiples of the size: size 15 gives 18
        // and 24.
        int targetHeight = fontSize == TextSize.DEFAULT ? (int) (size * 1.2f) : fontSize.getLabelHeight();
        int paragraphHeight = fontSize == TextSize.DEFAULT ? (int) (size * 1.6f) : fontSize.getParagraphHeight();
        // Label mode pads to the tighter label height, otherwise to the paragraph height; size 14
        // unlabelled uses 22, giving 4 above and 4 below.
        int extraHeight = includeLabelExtra ? targetHeight : paragraphHeight;

        if (sizeUnit == 1) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        // The extra height is split evenly above and below, and integer division drops an odd
        // unit before conversion to pixels. For example, size 14 with a label height of 18 gives 2 top and 2 bottom.
        int extraPadding = Math.round(TypedValue.applyDimension(
                sizeUnit == 1 ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_SP,
                (extraHeight - size) / 2, getResources().getDisplayMetrics()));

        // Font padding is turned off so the computed padding alone sets the space above and below
        // the text.
        setIncludeFontPadding(false);
        setPadding(0, extraPadding, 0, extraPadding);
    }

    /**
     * Only exact table sizes match; any other value, such as 15 or 0, maps to DEFAULT.
     */
    public final TextSize toTextSize(int size) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(size), this, XYTextView.class, 54452);
        if (result.isSupported) {
            return (TextSize) result.result;
        }

        switch (size) {
            case 32:
                return TextSize.DISPLAY;
            case 24:
                return TextSize.H1;
            case 20:
                return TextSize.H2;
            case 18:
                return TextSize.H3;
            case 16:
                return TextSize.T1;
            case 14:
                return TextSize.T2;
            case 12:
                return TextSize.T3;
            case 10:
                return TextSize.MICRO;
        }
        return TextSize.DEFAULT;
    }

    /**
     * Resolves fontPath through TypefaceUtils and loads the file; returns null when there is no
     * context, or after logging when loading throws.
     */
    @TryCatchReviewed
    public final Typeface createTypeface(String fontPath) {
        PatchProxyResult result = PatchProxy.proxy1Para(fontPath, this, XYTextView.class, 54454);
        if (result.isSupported) {
            return (Typeface) result.result;
        }
        if (getContext() == null) {
            return null;
        }
        try {
            String fontFile = TypefaceUtils.getFontFilePath(getContext(), fontPath);
            return Typeface.createFromFile(fontFile);
        } catch (Exception e) {
            e.printStackTrace();
            XHSLog.errorAppLogWithThrowable("XYTextView", "transformTypeface Typeface.createFromFile error", e);
        }
        return null;
    }

    /**
     * The size is reapplied so the padding switches between label and paragraph height, then a
     * stored font is set again.
     */
    public void setLabel(boolean label) {
        if (PatchProxy.proxyVoid1Para(new Boolean(label), this, XYTextView.class, 54458)) {
            return;
        }

        this.label = label;
        setXYTextSize(textSize);
        if (font != null) {
            setTextFont(font);
        }
    }

    public void setTextFont(TextFont font) {
        if (PatchProxy.proxyVoid1Para(font, this, XYTextView.class, 54457)) {
            return;
        }

        // SYSTEM leaves both the font field and the typeface unchanged.
        if (TextFont.SYSTEM == font) {
            return;
        }
        this.font = font;
        // A null from createTypeface is passed straight to setTypeface.
        setTypeface(createTypeface(font.getFontPath()));
    }

    /**
     * Stores the size and applies it with the current label flag.
     */
    public void setXYTextSize(int size) {
        if (PatchProxy.proxyVoid1Para(new Integer(size), this, XYTextView.class, 54455)) {
            return;
        }
        this.textSize = size;
        applyTextSize(size, label);
    }

    public XYTextView(Context context) {
        this(context, null);
    }

    public XYTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
