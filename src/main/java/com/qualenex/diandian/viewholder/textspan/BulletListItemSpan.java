/*
 * A LeadingMarginSpan that reserves the theme's block margin and, on the first line of its own
 * paragraph, draws a filled rounded bullet centred vertically on the text. Its horizontal place
 * depends on layout direction, with a separate calculation on API 24 and 25 that also uses the
 * nesting level and layout width. The color is a light or dark placeholder resource chosen by
 * ThemeManager's dark-mode check.
 */
package com.qualenex.diandian.viewholder.textspan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.qualenex.diandian.R;
import com.qualenex.diandian.utils.ThemeManager;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.XYUtilsCenter;

import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.utils.LeadingMarginUtils;

public class BulletListItemSpan implements LeadingMarginSpan {

    /**
     * True only on API 24 and 25, which take the level-based position path in drawLeadingMargin.
     */
    public static final boolean isAndroidN;

    static {
        final int version = Build.VERSION.SDK_INT;
        isAndroidN = /*Build.VERSION_CODES.N*/24 == version || /*Build.VERSION_CODES.N_MR1*/25 == version;
    }

    /**
     * Reused across draws and copied from the incoming paint each time, so styling it leaves the
     * layout's paint untouched.
     */
    public final Paint bulletPaint = new Paint();
    public final RectF bulletBounds = new RectF();
    /**
     * Subtracted from the centring offset, moving the bullet 2dp toward the margin's start.
     */
    public final int gapWidth;

    public MarkwonTheme theme;

    /**
     * Read only on the API 24 and 25 path, where it scales the margin offset.
     */
    public final int level;

    public BulletListItemSpan(@NonNull MarkwonTheme theme, @IntRange int level) {
        this.theme = theme;
        this.level = level;

        gapWidth = XYUtilsCenter.d().getResources().getDimensionPixelSize(R.dimen.dp_2);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Boolean(first), this, BulletListItemSpan.class, 31465);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return theme.getBlockMargin();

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
                                        new Boolean(first), layout},
                        this, BulletListItemSpan.class, 31466)) {
            return;
        }
        // Skips wrapped lines and lines where this span does not start, so each item gets one
        // bullet.
        if (!first || !LeadingMarginUtils.selfStart(start, text, this)) {
            return;
        }

        bulletPaint.set(p);
        theme.applyListItemStyle(bulletPaint);

        // Restoring to the saved count in finally keeps the canvas balanced even if drawing
        // throws.
        final int restore = c.save();

        try {

            final int maxMarginWidth = theme.getBlockMargin();
            // Ascent is negative, so descent 8 and ascent -30 give 38.5, rounded down to 38.
            final int lineHeight = (int) (0.5F + bulletPaint.descent() - bulletPaint.ascent());
            final int bulletHeight = theme.getBulletWidth(lineHeight);
            final int bulletWidth = bulletHeight;
            // With a margin of 48, a bullet of 10 and a gap of 4, the offset is (48 - 10) / 2 - 4
            // = 15.
            final int bulletInitialOffset = (maxMarginWidth - bulletWidth) / 2 - gapWidth;

            //according to draw bullet by current layout direction
            final int left;
            final int right;
            if (isAndroidN) {

                final int layoutRtlOffset;
                if (dir < 0) {
                    final int layoutMarginWidth = layout.getWidth() - maxMarginWidth * level;
                    layoutRtlOffset = x - layoutMarginWidth;
                } else {
                    // Left-to-right, level 1, margin 48, x 0: the offset is 48, so with the
                    // initial offset 15 the bullet spans 63 to 73.
                    layoutRtlOffset = maxMarginWidth * level - x;
                }

                int initialX = x + bulletInitialOffset * dir;
                int secondX = initialX + bulletWidth * dir;
                // For dir -1 the second edge lies left of the first, so they are swapped to keep
                // left below right.
                if (initialX > secondX) {
                    int temp = initialX;
                    initialX = secondX;
                    secondX = temp;
                }
                left = initialX + layoutRtlOffset * dir;
                right = secondX + layoutRtlOffset * dir;
            } else {
                if (dir > 0) {
                    //ltr
                    left = x + bulletInitialOffset;
                } else {
                    // In right-to-left layout x is the margin's right edge, so the bullet is
                    // placed from x minus the margin.
                    left = x - maxMarginWidth + bulletInitialOffset;
                }
                right = left + bulletWidth;
            }

            // descent + ascent is negative, so the centre sits above the baseline: 8 and -30 give
            // -10.5, truncated to -10.
            final int bulletTopOffset = (int) (0.5F + (bulletPaint.descent() + bulletPaint.ascent()) / 2F);
            final int centerY = baseline + bulletTopOffset;
            final int bulletTop = centerY - bulletHeight / 2;
            final int bulletBottom = bulletTop + bulletHeight;

            bulletBounds.set(left, bulletTop, right, bulletBottom);

            bulletPaint.setStyle(Paint.Style.FILL);

            int lightColor =
                    ContextCompat.getColor(XYUtilsCenter.d(), R.color.dots_Light_Placeholder);
            if (ThemeManager.instance.isDarkMode(XYUtilsCenter.d())) {
                lightColor =
                        ContextCompat.getColor(XYUtilsCenter.d(), R.color.dots_Dark_Placeholder);
            }
            bulletPaint.setColor(lightColor);
            // Corners use a fixed 5px radius, independent of the bullet size.
            c.drawRoundRect(bulletBounds, 5, 5, bulletPaint);

        } finally {
            c.restoreToCount(restore);
        }
    }
}
