/*
 * Gives an EventDispatcher implementation that keeps no state at all, so it can be passed where
 * the interface is required while event traffic goes nowhere.
 */
package com.facebook.react.infra.nsr.engine;

import com.facebook.react.uimanager.events.BatchEventDispatchedListener;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.EventDispatcherListener;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.uimanager.events.RCTModernEventEmitter;

/**
 * EventDispatcher whose every method does nothing. Events passed to dispatchEvent are dropped, and listeners
 * are neither kept nor called.
 */
public class NSREmptyEventDispatcher implements EventDispatcher {
  /**
   * Neither registerEventEmitter overload stores an emitter, so unregistering a coalescing key has
   * nothing to remove.
   */
  @Override
  public void unregisterEventEmitter(int coalescingKey) {

  }

  @Override
  public void registerEventEmitter(int coalescingKey, RCTModernEventEmitter eventEmitter) {

  }

  @Override
  public void registerEventEmitter(int coalescingKey, RCTEventEmitter eventEmitter) {

  }

  @Override
  public void dispatchEvent(Event event) {

  }

  @Override
  public void addListener(EventDispatcherListener listener) {

  }

  /**
   * dispatchEvent queues nothing, so there is no batch to flush and no
   * BatchEventDispatchedListener is notified.
   */
  @Override
  public void dispatchAllEvents() {

  }

  @Override
  public void addBatchEventDispatchedListener(BatchEventDispatchedListener eventDispatchedListener) {

  }

  @Override
  public void removeBatchEventDispatchedListener(BatchEventDispatchedListener eventDispatchedListener) {

  }

  /**
   * No resources are held, so instance teardown needs no cleanup.
   */
  @Override
  public void onCatalystInstanceDestroyed() {

  }

  @Override
  public void removeListener(EventDispatcherListener listener) {

  }
}
