/*
 * A SpannableStringBuilder whose append returns the Spanny for chaining and whose applySpan sets a
 * span using the instance's spanFlags. The two-argument constructor spans the whole initial text,
 * and both methods first defer to PatchProxy when it reports the call as supported.
 */
package com.lorvodex.xhstheme.utils;

import android.text.SpannableStringBuilder;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class Spanny extends SpannableStringBuilder {
    // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    public int spanFlags = 33;

    public interface GetSpan {
    }

    public Spanny(CharSequence text, Object what) {
        super(text);
        // The span covers 0 to text.length(), so a null text fails here.
        applySpan(what, 0, text.length());
    }

    public Spanny() {
        super("");
    }

    @Override
    public Spanny append(CharSequence text) {
        PatchProxyResult result = PatchProxy.proxy1Para(text, this, Spanny.class, 43197);
        if (result.isSupported) {
            return (Spanny) result.result;
        }
        super.append(text);
        return this;
    }

    public final void applySpan(Object what, int start, int end) {
        if (!PatchProxy.proxyVoid3Para(what, new Integer(start), new Integer(end), this, Spanny.class, 43201)) {
            setSpan(what, start, end, this.spanFlags);
        }
    }
}
