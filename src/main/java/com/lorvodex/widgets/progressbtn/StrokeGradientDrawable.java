/*
 * Wraps a GradientDrawable and remembers its stroke width and color so that either one can be
 * changed on its own. GradientDrawable.setStroke takes both values, so each setter passes the new
 * value together with the stored other one. MorphingAnimation animates the stroke color through
 * setStrokeColor, calling it by property name.
 */
package com.lorvodex.widgets.progressbtn;

import android.graphics.drawable.GradientDrawable;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class StrokeGradientDrawable {

    public GradientDrawable drawable;
    /**
     * Both start at 0, so setting only the color before any width applies a stroke of width 0.
     */
    public int strokeWidth;
    public int strokeColor;

    public StrokeGradientDrawable(GradientDrawable drawable) {
        this.drawable = drawable;
    }

    public void setStrokeColor(int strokeColor) {
        if (PatchProxy.proxyVoid1Para(new Integer(strokeColor), this, StrokeGradientDrawable.class, 65973)) {
            return;
        }

        this.strokeColor = strokeColor;
        // Takes the width from getStrokeWidth rather than the field, so the getter's result
        // decides the width that is applied.
        drawable.setStroke(getStrokeWidth(), strokeColor);
    }

    public void setStrokeWidth(int strokeWidth) {
        if (PatchProxy.proxyVoid1Para(new Integer(strokeWidth), this, StrokeGradientDrawable.class, 65969)) {
            return;
        }

        this.strokeWidth = strokeWidth;
        // Likewise pairs the new width with the color from getStrokeColor.
        drawable.setStroke(strokeWidth, getStrokeColor());
    }

    public GradientDrawable getDrawable() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, StrokeGradientDrawable.class, 65976);
        if (result.isSupported) {
            return (GradientDrawable) result.result;
        }

        return drawable;
    }

    public int getStrokeColor() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, StrokeGradientDrawable.class, 65971);
        if (result.isSupported) {
            return (int) result.result;
        }

        return strokeColor;
    }

    public int getStrokeWidth() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, StrokeGradientDrawable.class, 65966);
        if (result.isSupported) {
            return (int) result.result;
        }

        return strokeWidth;
    }
}
