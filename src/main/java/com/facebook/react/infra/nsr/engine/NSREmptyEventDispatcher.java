package com.facebook.react.infra.nsr.engine;

import com.facebook.react.uimanager.events.BatchEventDispatchedListener;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.EventDispatcherListener;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.events.RCTModernEventEmitter;

/**
 * EventDispatcher whose every method does nothing. Events passed to g are dropped, and listeners
 * are neither kept nor called.
 */
public class NSREmptyEventDispatcher implements EventDispatcher {
  @Override
  public void e(int coalescingKey) {

  }

  @Override
  public void i(int coalescingKey, RCTModernEventEmitter eventEmitter) {

  }

  @Override
  public void a(int coalescingKey, RCTEventEmitter eventEmitter) {

  }

  @Override
  public void g(Event event) {

  }

  @Override
  public void f(EventDispatcherListener listener) {

  }

  @Override
  public void b() {

  }

  @Override
  public void d(BatchEventDispatchedListener eventDispatchedListener) {

  }

  @Override
  public void h(BatchEventDispatchedListener eventDispatchedListener) {

  }

  @Override
  public void c() {

  }
}
