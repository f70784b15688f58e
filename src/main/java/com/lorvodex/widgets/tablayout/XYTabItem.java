/*
 * A plain View that carries a tab's title, icon and index in public fields, with no drawing or
 * layout of its own.
 */
package com.lorvodex.widgets.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class XYTabItem extends View {

  public XYTabItem(Context context) {
    super(context);
  }

  public XYTabItem(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CharSequence title;
  public Drawable icon;

  public int index;
}
