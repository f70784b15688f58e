/*
 * A LeadingMarginSpan that draws a text marker, such as "3." or "A.", in the leading margin of the
 * first line of its paragraph. The marker is measured on each draw; when it is wider than the
 * theme's block margin, numberWidth records that width and getLeadingMargin reports it. A widened
 * margin therefore takes effect only for layouts measured after a draw. The color comes from a
 * light or dark placeholder resource chosen by ThemeManager's dark-mode check.
 */
package com.qualenex.diandian.viewholder.textspan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.qualenex.diandian.R;
import com.qualenex.diandian.utils.ThemeManager;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.XYUtilsCenter;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.utils.LeadingMarginUtils;

public class OrderedListItemSpan implements LeadingMarginSpan {

    public final String marker;
    public final MarkwonTheme theme;
    public final Paint textPaint = new Paint();

    //存储marker预留的占位space宽度
    public int numberWidth;

    public OrderedListItemSpan(@NonNull MarkwonTheme theme, @NonNull String marker) {
        this.theme = theme;
        this.marker = marker;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Boolean(first), this, OrderedListItemSpan.class, 31290);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // numberWidth stays 0 until a draw measures a marker wider than the block margin, so
        // earlier layout passes use the block margin alone.
        return Math.max(numberWidth, theme.getBlockMargin());

    }

    @Override
    public void drawLeadingMargin(
            Canvas c, Paint p,
            final int x, final int dir,
            final int top, final int baseline, final int bottom,
            CharSequence text,
            final int start, final int end,
            boolean first,
            Layout layout) {
        if (PatchProxy
                .proxyVoid(new Object[]{c, p, new Integer(x), new Integer(dir), new Integer(top), new Integer(baseline),
                                        new Integer(bottom), text, new Integer(start), new Integer(end),
                                        new Boolean(first),
                                        layout},
                        this, OrderedListItemSpan.class, 31292)) {
            return;
        }
        if (!first || !LeadingMarginUtils.selfStart(start, text, this)) {
            return;
        }

        textPaint.set(p);
        theme.applyListItemStyle(textPaint);
        int lightColor =
                ContextCompat.getColor(XYUtilsCenter.d(), R.color.dots_Light_Placeholder);
        if (ThemeManager.instance.isDarkMode(XYUtilsCenter.d())) {
            lightColor =
                    ContextCompat.getColor(XYUtilsCenter.d(), R.color.dots_Dark_Placeholder);
        }
        textPaint.setColor(lightColor);

        // measure marker
        final int markerWidth = (int) (0.5F + textPaint.measureText(marker));
        final int localMargin = theme.getBlockMargin();
        // Reset on each draw: a 30px marker with a 48px margin leaves it 0, and a 60px marker sets
        // it to 60.
        numberWidth = 0;

        final int numberMarginWidth = Math.max(markerWidth, localMargin);
        if (numberMarginWidth > localMargin) {
            numberWidth = numberMarginWidth;
        }

        final int layoutRtlOffset;
        if (dir > 0) {
            // Left-to-right with x 0, margin 48 and a 30px marker, drawing starts at 18 so the
            // marker ends at the margin edge; right-to-left the start is x - 30, so it ends at x.
            layoutRtlOffset = x + numberMarginWidth * dir - markerWidth;
        } else {
            layoutRtlOffset = x + numberMarginWidth * dir + (numberMarginWidth - markerWidth);
        }

        c.drawText(marker, layoutRtlOffset, baseline, textPaint);
    }

}
