/*
 * ReactApplicationContext built on a null base Context, whose getCatalystInstance returns the
 * assigned public field, null until set.
 */
package com.facebook.react.infra.nsr.engine;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;

public class EmptyReactApplicationContext extends ReactApplicationContext {

  public NSRCatalyInstanceImpl catalystInstance;

  protected EmptyReactApplicationContext() {
    super(null);
  }

  @Override
  public CatalystInstance getCatalystInstance(){
    return catalystInstance;
  }

}
