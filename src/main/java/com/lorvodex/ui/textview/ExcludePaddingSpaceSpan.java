/*
 * Line-height span that rescales a line's font metrics so each line it covers is exactly
 * targetHeight tall, keeping the font's descent-to-ascent proportion. SuperTextView attaches it
 * with the text size as the target.
 */
package com.lorvodex.ui.textview;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

import com.lorvodex.robust.PatchProxy;

public class ExcludePaddingSpaceSpan implements LineHeightSpan {
    public final int targetHeight;

    public ExcludePaddingSpaceSpan(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        if (PatchProxy.proxyVoid(new Object[]{text, new Integer(start), new Integer(end), new Integer(spanstartv), new Integer(v), fm}, this, ExcludePaddingSpaceSpan.class, 54419)) {
            return;
        }
        //获取系统默认高度
        int defaultHeight = fm.descent - fm.ascent;
        // An empty or inverted metric would give a zero divisor or a negative scale, so the
        // metrics are left unchanged.
        if (defaultHeight <= 0) {
            return;
        }
        //计算缩放比例
        float scale = targetHeight * 1.0f / defaultHeight;
        //修改descent和ascent，descent乘上缩放比再四舍五入，ascent由目标高度推出
        fm.descent = Math.round(fm.descent * scale);
        // Deriving ascent from the rounded descent makes descent minus ascent equal targetHeight
        // exactly; e.g. ascent -16, descent 4 and target 14 give scale 0.7, descent 3 and ascent
        // -11.
        fm.ascent = fm.descent - targetHeight;
    }
}
