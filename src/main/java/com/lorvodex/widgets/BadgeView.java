/*
 * A text view used as a numeric badge: setText shows numbers above 99 as "99+", while fields hold
 * a target view, a position, margins and a shown flag that callers read through getters. Setting a
 * background color rebuilds an oval ShapeDrawable of that color, and setOvalShape resizes the view
 * to a square of twice the given dp. Many methods first ask PatchProxy, whose supported result
 * replaces the body.
 */
package com.lorvodex.widgets;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 设置一个TextView为数字角标
 */

public class BadgeView extends AppCompatTextView {

    /**
     * Default fill color, parsed once when the class loads.
     */
    public static final int DEFAULT_BADGE_COLOR = Color.parseColor("#FF2741");

    public int horizontalMargin;
    public int verticalMargin;
    public View target;
    public int badgePosition;
    /**
     * Built by setBadgeBackgroundColor from backgroundColor; holds the latest oval drawable.
     */
    public ShapeDrawable badgeBackground;
    public int backgroundColor;
    /**
     * isShown returns this flag instead of the view's real visibility.
     */
    public boolean shown;

    /**
     * Builds a fresh oval drawable filled with the current backgroundColor, so that field must be
     * set before calling.
     */
    private ShapeDrawable getDefaultBackground() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, BadgeView.class, 54485);
        if (proxy.isSupported) {
            return (ShapeDrawable) proxy.result;
        }
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(backgroundColor);
        return drawable;
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero; e.g. 9 dp at
     * density 2.0 gives 18 px, and at density 1.5 gives 13 px (13.5 truncated).
     */
    public final int dpToPx(int size) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(size, this, BadgeView.class, 54498);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
    }

    public void setBadgeBackgroundColor(int backgroundColor) {
        if (PatchProxy.proxyVoid1Para(backgroundColor, this, BadgeView.class, 54497)) {
            return;
        }
        this.backgroundColor = backgroundColor;
        // Rebuilt after the field changes because getDefaultBackground reads backgroundColor.
        badgeBackground = getDefaultBackground();
    }

    public void setBadgeMargin(int margin) {
        if (PatchProxy.proxyVoid1Para(margin, this, BadgeView.class, 54491)) {
            return;
        }
        // One value sets both the horizontal and the vertical margin.
        horizontalMargin = margin;
        verticalMargin = margin;
    }

    public void setOvalShape(int size) {
        if (PatchProxy.proxyVoid1Para(size, this, BadgeView.class, 54501)) {
            return;
        }
        // The view must already have layout params, since they are changed in place.
        ViewGroup.LayoutParams params = getLayoutParams();
        // size acts as a radius in dp: both sides become dpToPx(size * 2), so size 8 gives a 16 dp
        // square.
        params.width = params.height = dpToPx(size * 2);
        setBackgroundResource(R.drawable.widgets_ic_badge_background);
        requestLayout();
    }

    /**
     * 角标上的数字不超过99时完全显示，大于99显示为99+
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (PatchProxy.proxyVoid2Para(text, type, this, BadgeView.class, 54463)) {
            return;
        }
        // null becomes "" for the checks, while the original text is still what gets passed on
        // below.
        String text_ = text == null ? "" : text.toString();
        if (isNumeric(text_)) {
            // A string such as "1.2.3" passes isNumeric but fails parsing; the catch lets it fall
            // through and be shown unchanged.
            try {
                // Compares the numeric value, so "120" and "100.0" become "99+", while "99" and
                // "99.9" are shown as given.
                if (Double.parseDouble(text_) > 99) {
                    text_ = "99+";
                    super.setText(text_, type);
                    return;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        // Non-numeric text and values up to 99 are passed through as the original CharSequence, so
        // any spans are kept.
        super.setText(text, type);

    }

    /**
     * 判断一个字符串是否为数字
     */

    public static boolean isNumeric(String str) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(str, null, BadgeView.class, 54464);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // null and "" do not count as numbers.
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            // Scans from the last character to the first; if every character is a digit, the loop
            // ends and the method returns true below.
            for (int i = str.length(); --i >= 0; ) {
                int chr = str.charAt(i);
                // 48 and 57 are the codes of '0' and '9', so this stops at the first non-digit;
                // the whole string is then judged by regex, accepting only digits and dots, e.g.
                // "3.5" is true while "-1" and "1e3" are false.
                if (chr < 48 || chr > 57) {
                    if (str.matches("[\\d.]+")) { //判断是否为小数
                        return true;
                    } else if (str.matches("[\\d]+")) { //判断是否为数值
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        // Reached only when every character is a digit.
        return true;
    }

    protected BadgeView() {
        super(null);
    }

    public int getBadgeBackgroundColor() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, BadgeView.class, 54496);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        return backgroundColor;
    }

    public int getBadgePosition() {
        return badgePosition;
    }

    public int getHorizontalBadgeMargin() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, BadgeView.class, 54488);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        return horizontalMargin;
    }

    public View getTarget() {
        return target;
    }

    public int getVerticalBadgeMargin() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, BadgeView.class, 54489);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        return verticalMargin;
    }

    @Override
    public boolean isShown() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, BadgeView.class, 54487);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        return shown;
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
    }

    public void setOvalBackgroundResource(@DrawableRes int resId) {
        if (PatchProxy.proxyVoid1Para(resId, this, BadgeView.class, 54503)) {
            return;
        }
        setBackgroundResource(resId);
    }
}
