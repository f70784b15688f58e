package com.lorvodex.widgets;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * SpannableStringBuilder whose append returns Spanny, so calls can chain. The flags field starts
 * as SPAN_EXCLUSIVE_EXCLUSIVE.
 */
public class Spanny extends SpannableStringBuilder
{
    public int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

    /**
     * Creates a new empty Spanny object.
     */
    public Spanny()
    {
        super("");
    }

    /**
     * Appends a new text to this Spanny object. Span flags are not applied.
     * @param text New text to be appended
     * @return This Spanny object
     */
    @Override
    public Spanny append(CharSequence text)
    {
        PatchProxyResult result = PatchProxy.proxy1Para(text, this, Spanny.class, 55826);
        if (result.isSupported) {
            return (Spanny) result.result;
        }
        // Returning this keeps the covariant type for chained calls.
        super.append(text);
        return this;
    }

    public interface GetSpan
    {
    }
}
