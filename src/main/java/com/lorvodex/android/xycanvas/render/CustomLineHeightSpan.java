/*
 * Forces each spanned line of text to one fixed pixel height by rewriting the font metrics Android
 * passes to chooseHeight, trimming them when the font is taller and padding top and bottom when it
 * is shorter.
 */
package com.lorvodex.android.xycanvas.render;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

import com.lorvodex.robust.PatchProxy;

public class CustomLineHeightSpan implements LineHeightSpan {
  private final int mHeight;

  public CustomLineHeightSpan(float lineHeight) {
    // Rounds up, so a line height of 20.2 becomes 21 and lines never come out shorter than asked.
    this.mHeight = (int) Math.ceil(lineHeight);
  }

  @Override public void chooseHeight(CharSequence text, int start, int end, int spanStartV, int lineHeight, Paint.FontMetricsInt fm) {
    if (PatchProxy.proxyVoid(new Object[]{text,new Integer(start),new Integer(end),new Integer(spanStartV),new Integer(lineHeight),fm},this,CustomLineHeightSpan.class,82609)) {
      return;
    }
    if (fm.descent > mHeight) {
      fm.descent = Math.min(mHeight, fm.descent);
      fm.bottom = fm.descent;
      fm.top = 0;
      fm.ascent = 0;
    } else if (-fm.ascent + fm.descent > mHeight) {
      fm.ascent = -mHeight + fm.descent;
      fm.top = fm.ascent;
      fm.bottom = fm.descent;
    } else if (-fm.ascent + fm.bottom > mHeight) {
      fm.top = fm.ascent;
      fm.bottom = mHeight + fm.ascent;
    } else if (-fm.top + fm.bottom > mHeight) {
      fm.top = fm.bottom - mHeight;
    } else {
      // When the font is shorter, the gap is split with the odd pixel on top: top -15, bottom 4
      // and mHeight 24 give extra 2.5, so top becomes -18 and bottom becomes 6.
      int myHeight = -fm.top + fm.bottom;
      double extra = (mHeight - myHeight) / 2.0f;
      fm.top = (int) (fm.top - Math.ceil(extra));
      fm.bottom = (int) (fm.bottom + Math.floor(extra));
      fm.ascent = fm.top;
      fm.descent = fm.bottom;
    }
  }
}
