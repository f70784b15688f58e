/*
 * Shrinks a text view's font one pixel at a time until its text, laid out at the available width,
 * fits the available height, stopping at minTextSize. originalTextSize remembers the size set
 * through setTextSize; each text change restores that size and raises needsResize. onLayout runs
 * the fit when the bounds change or the flag is set. Fitting measures with a copied TextPaint and
 * a StaticLayout that uses the stored line spacing, then applyTextSize sets the result in pixels
 * through the superclass. setText also attempts a fit right away from the current view size.
 */
package com.lorvodex.widgets;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class SizeAdjustingTextView extends AppCompatTextView {

    /**
     * Set by size or text changes and cleared after a fit; it makes onLayout refit even when the
     * bounds did not change.
     */
    public boolean needsResize = false;
    public float maxTextSize = 0;
    /**
     * Lower bound for fitting, in pixels, since text sizes here are read and applied in pixels.
     */
    public float minTextSize = 20;
    public float lineSpacingMultiplier = 1.0f;
    public float lineSpacingExtra = 0.0f;
    public boolean addEllipsis = true;
    /**
     * Read from the paint when the instance is initialized and updated by both setTextSize
     * overrides; a value of 0 disables fitting.
     */
    public float originalTextSize = getTextSize();

    public SizeAdjustingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SizeAdjustingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }


    @Override
    public void setTextSize(float size) {
        if (PatchProxy.proxyVoid1Para(new Float(size), this, SizeAdjustingTextView.class, 55529)) {
            return;
        }
        super.setTextSize(size);
        // applyTextSize calls the superclass directly, so a fitted size does not become the new
        // originalTextSize.
        this.originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        if (PatchProxy.proxyVoid2Para(new Integer(unit), new Float(size), this, SizeAdjustingTextView.class, 55530)) {
            return;
        }
        // The unit form converts the size, and reading getTextSize back stores it in pixels.
        super.setTextSize(unit, size);
        this.originalTextSize = getTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        if (PatchProxy.proxyVoid2Para(new Float(add), new Float(mult), this, SizeAdjustingTextView.class, 55531)) {
            return;
        }
        // Line spacing is mirrored into fields because measureTextHeight builds StaticLayouts with
        // the same values, so the measured heights match the real layout.
        super.setLineSpacing(add, mult);
        this.lineSpacingMultiplier = mult;
        this.lineSpacingExtra = add;
    }

    public void setMaxTextSize(float maxTextSize) {
        if (PatchProxy.proxyVoid1Para(new Float(maxTextSize), this, SizeAdjustingTextView.class, 55532)) {
            return;
        }
        this.maxTextSize = maxTextSize;
        // Changing a limit requests a layout pass, which is where fitting normally happens.
        requestLayout();
        invalidate();
    }

    public float getMaxTextSize() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SizeAdjustingTextView.class, 55534);
        if (result.isSupported) {
            return (Float) result.result;
        }
        return maxTextSize;
    }

    public void setMinTextSize(float minTextSize) {
        if (PatchProxy.proxyVoid1Para(new Float(minTextSize), this, SizeAdjustingTextView.class, 55535)) {
            return;
        }
        this.minTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    public float getMinTextSize() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SizeAdjustingTextView.class, 55536);
        if (result.isSupported) {
            return (Float) result.result;
        }
        return minTextSize;
    }

    public boolean getAddEllipsis() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SizeAdjustingTextView.class, 55538);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return addEllipsis;
    }

    public void setAddEllipsis(boolean addEllipsis) {
        if (PatchProxy.proxyVoid1Para(new Boolean(addEllipsis), this, SizeAdjustingTextView.class, 55537)) {
            return;
        }
        this.addEllipsis = addEllipsis;
    }

    public void restoreOriginalTextSize() {
        if (PatchProxy.proxyVoid0Para(this, SizeAdjustingTextView.class, 55539)) {
            return;
        }
        // Resets to the remembered size before the next fit, so text that gets shorter can grow
        // again instead of keeping an earlier shrunken size; maxTextSize is set to that size as
        // well.
        if (originalTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            this.maxTextSize = originalTextSize;
        }
    }

    public void resizeToView() {
        if (PatchProxy.proxyVoid0Para(this, SizeAdjustingTextView.class, 55543)) {
            return;
        }
        // Uses the view's current size. Before the first layout both dimensions are 0, so
        // resizeTextToFit does nothing.
        int targetHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        int targetWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        resizeTextToFit(targetWidth, targetHeight);
    }

    public void resizeTextToFit(int targetWidth, int targetHeight) {
        if (PatchProxy.proxyVoid2Para(new Integer(targetWidth), new Integer(targetHeight), this, SizeAdjustingTextView.class, 55544)) {
            return;
        }
        CharSequence sourceText = getText();
        // requireResize is true when fitting is skipped: null or empty text, a non-positive target
        // area, or an originalTextSize of 0.
        final boolean requireResize = sourceText == null || sourceText.length() == 0 || targetHeight <= 0 ||
                targetWidth <= 0 || originalTextSize == 0;
        if (!requireResize) {// 满足这些条件的情况下，才需要重新计算resize
            final float fittingSize = findFittingTextSize(targetWidth, targetHeight, sourceText);
            applyTextSize(fittingSize);
            needsResize = false;
        }
    }

    public final float findFittingTextSize(int targetWidth, int targetHeight, CharSequence sourceText) {
        PatchProxyResult result = PatchProxy.proxy3Para(new Integer(targetWidth), new Integer(targetHeight), sourceText, this,
                SizeAdjustingTextView.class, 55547);
        if (result.isSupported) {
            return (Float) result.result;
        }
        // The copy lets measureTextHeight change the text size without touching the view's own
        // paint.
        final TextPaint textPaint = new TextPaint(getPaint());

        // Fitting starts from the current size, which onTextChanged has already restored to
        // originalTextSize whenever the text changed.
        float textSize = textPaint.getTextSize();//這兒是該textView的textSize
        int textHeight = measureTextHeight(sourceText, textPaint, targetWidth, textSize);
        // Example: starting at 40 px with minTextSize 20, if every height from 40 down to 35
        // exceeds the target and 34 fits, the result is 34. If nothing fits, the loop stops at
        // minTextSize. A start at or below minTextSize is returned unchanged.
        while (textHeight > targetHeight && textSize > minTextSize) {
            textSize = Math.max(textSize - 1, minTextSize);
            textHeight = measureTextHeight(sourceText, textPaint, targetWidth, textSize);
        }
        return textSize;
    }

    public final void applyTextSize(float textSize) {
        if (PatchProxy.proxyVoid1Para(new Float(textSize), this, SizeAdjustingTextView.class, 55546)) {
            return;
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Reapplies the stored spacing after the size change; the override writes the same values
        // back into the fields.
        setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
    }

    public final int measureTextHeight(CharSequence sourceText, TextPaint textPaint, int targetWidth, float textSize) {
        PatchProxyResult result = PatchProxy.proxy4Para(sourceText, textPaint, new Integer(targetWidth), new Float(textSize), this,
                SizeAdjustingTextView.class, 55549);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Mutates the paint it is given, so each loop iteration measures at its own size.
        textPaint.setTextSize(textSize);
        // includePad true counts font padding in the height, matching TextView's default.
        final StaticLayout staticLayout = new StaticLayout(sourceText, textPaint, targetWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
        // return text height
        return staticLayout.getHeight();
    }

    /**
     * If the text view size changed, set the force resize flag to true
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.proxyVoid4Para(new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh), this,
                SizeAdjustingTextView.class, 55527)) {
            return;
        }
        // Only a real size change marks the text for refitting.
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    /**
     * When text changes, set the force resize flag to true and reset the text
     * size to its original value
     */
    @Override
    public void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        if (PatchProxy.proxyVoid4Para(text, new Integer(start), new Integer(before), new Integer(after), this,
                SizeAdjustingTextView.class, 55522)) {
            return;
        }
        // The flag is set before the size reset, so the next layout refits starting from the
        // original size.
        needsResize = true;
        restoreOriginalTextSize();
    }

    /**
     * Resize the text size to the laid out bounds when the layout or the resize flag changed
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.proxyVoid5Para(new Boolean(changed), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom),
                this, SizeAdjustingTextView.class, 55541)) {
            return;
        }
        if (changed || needsResize) {
            // Compound padding includes any compound drawables, so the limits cover only the text
            // area.
            int widthLimit = (right - left) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom()
                    - getCompoundPaddingTop();
            // The fit runs before super.onLayout so the new size is in place for this layout pass.
            resizeTextToFit(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Set the text and resize it to fit the view
     */
    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        if (PatchProxy.proxyVoid2Para(text, type, this, SizeAdjustingTextView.class, 55524)) {
            return;
        }
        super.setText(text, type);
        // Fits immediately when the view already has a size; otherwise onLayout does it later,
        // because onTextChanged has set needsResize.
        resizeToView();
    }
}
