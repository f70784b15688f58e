/*
 * FrameLayout subclass built with a null Context, whose updateXY takes a position array, decorator
 * and registry but does nothing.
 */
package com.facebook.react.uimanager;

import android.widget.FrameLayout;

import com.facebook.react.bridge.ReadableArray;

public class XYUpdateViewAware extends   FrameLayout  {

  protected XYUpdateViewAware() {
    super(null);
  }

  public void updateXY(ReadableArray value,
                ShadowNodeDecorator node,
                ShadowNodeDecoratorRegistry registry) {

  }
}
