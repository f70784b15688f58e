/*
 * Text view that puts an ExcludePaddingSpaceSpan over its whole text, sized to the current text
 * size. It sets the line height from the lineHeight field before handing the spanned text to
 * setText.
 */
package com.lorvodex.ui.textview;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.utils.ext.ResourceExtensionKt;

public class SuperTextView extends AppCompatTextView {

    public float lineHeight;

    private void setTextBySpan(CharSequence text) {
        if (PatchProxy.proxyVoid1Para(text, this, SuperTextView.class, 54425)) {
            return;
        }

        if (text == null) {
            return;
        }

        int textSize = (int) getTextSize();

        SpannableStringBuilder spannable;
        // A SpannableStringBuilder passed in is marked in place, so the caller's object carries
        // the span too; any other text is copied first.
        if (text instanceof SpannableStringBuilder) {
            spannable = (SpannableStringBuilder) text;
        } else {
            spannable = new SpannableStringBuilder(text);
        }
        // getTextSize is in pixels, so each line box is squeezed to exactly the text size before
        // line height is applied.
        spannable.setSpan(new ExcludePaddingSpaceSpan(textSize), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // lineHeight is read as it stands now and passed through getSpToPx before use.
        setLineHeight(ResourceExtensionKt.getSpToPx(this.lineHeight));

        setText(spannable);
    }

    protected SuperTextView() {
        super(null);
    }

}
