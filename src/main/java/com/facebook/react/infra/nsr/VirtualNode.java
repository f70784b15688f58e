/*
 * Holds one public View, which measureAndLayout measures and positions.
 */
package com.facebook.react.infra.nsr;

import android.view.View;

public class VirtualNode {
  public View view;
}
