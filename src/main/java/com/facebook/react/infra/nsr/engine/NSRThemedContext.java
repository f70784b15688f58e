/*
 * ThemedReactContext built from null arguments and zero; getCatalystInstance returns the assigned
 * field, which is null until set.
 */
package com.facebook.react.infra.nsr.engine;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.uimanager.ThemedReactContext;

public class NSRThemedContext extends ThemedReactContext {

  public CatalystInstance catalystInstance;

  protected NSRThemedContext() {
    super(null, null, null, 0);
  }

  @Override
  public CatalystInstance getCatalystInstance(){
    return catalystInstance;
  }
}
