/*
 * Implements CatalystInstance with no JavaScript runtime behind it. Its bridge, script-loading,
 * module and lifecycle methods have empty bodies or return fixed values such as null, false, an
 * empty string or an empty list. Only two things carry data. extraInfo is stored by setExtraInfo
 * and returned by getExtraInfo. The turbo-list flag is handed to CatalystBridgeHelper along with
 * this instance and read back from it.
 */
package com.facebook.react.infra.nsr.engine;

import android.content.res.AssetManager;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSIModule;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeArrayInterface;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener;
import com.facebook.react.bridge.RuntimeExecutor;
import com.facebook.react.bridge.RuntimeScheduler;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.turbomodule.core.interfaces.CallInvokerHolder;

import react.bridge.ext.CatalystBridgeHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class NSRCatalyInstanceImpl implements CatalystInstance {

  /**
   * Null until setExtraInfo runs; getExtraInfo returns the same reference that was set.
   */
  public Object extraInfo;

  @Override
  public void registerSegment(int segmentId, String path) {

  }

  @Override
  public void runJSBundle() {

  }

  @Override
  public void invokeCallback(int callbackID, NativeArrayInterface arguments) {

  }

  @Override
  public void callFunction(String module, String method, NativeArray arguments) {

  }

  @Override
  public void initialize() {

  }

  @Override
  public void setGlobalVariable(String propName, String jsonValue) {

  }

  @Override
  public void setTurboModuleManager(JSIModule m) {

  }

  @Override
  public void setSourceURLs(String deviceURL, String remoteURL) {

  }

  /**
   * Returns null, so no JavaScript context can be obtained from this instance.
   */
  @Override
  public JavaScriptContextHolder getJavaScriptContextHolder() {
    return null;
  }

  public void setNSREngine(boolean isNSR) {

  }

  public void setDeepLink(String deepLink) {

  }

  /**
   * Returns an empty string whatever setDeepLink received, since that setter keeps nothing.
   */
  public String getDeepLink() {
    return "";
  }

  /**
   * Returns null, as does getRuntimeScheduler, so there is no runtime here to run work on.
   */
  @Override
  public RuntimeExecutor getRuntimeExecutor() {
    return null;
  }

  @Override
  public RuntimeScheduler getRuntimeScheduler() {
    return null;
  }

  @Override
  public void handleMemoryPressure(int level) {

  }

  @Override
  public void loadSplitBundleFromFile(String fileName, String sourceURL) {

  }

  @Override
  public void loadScriptFromAssets(
      AssetManager assetManager, String assetURL, boolean loadSynchronously) {}

  @Override
  public void loadScriptFromFile(
      String fileName, String sourceURL, boolean loadSynchronously) {}

  /**
   * runJSBundle does nothing, so this stays false after it is called.
   */
  @Override
  public boolean hasRunJSBundle() {
    return false;
  }

  @Override
  public CallInvokerHolder getJSCallInvokerHolder() {
    return null;
  }

  @Override
  public CallInvokerHolder getNativeCallInvokerHolder() {
    return null;
  }

  @Override
  public JSIModule getJSIModule(JSIModuleType moduleType) {
    return null;
  }

  @Override
  public void destroy() {

  }

  /**
   * Stays false even after destroy, which releases nothing.
   */
  @Override
  public boolean isDestroyed() {
    return false;
  }

  @Override
  public void addBridgeIdleDebugListener(
      NotThreadSafeBridgeIdleDebugListener listener) {

  }

  @Override
  public void removeBridgeIdleDebugListener(
      NotThreadSafeBridgeIdleDebugListener listener) {

  }

  /**
   * The flag is not kept in this class; setBridgeBusy receives this instance and the value, and
   * enableTurboList reads it back through isBridgeBusy.
   */
  public void setEnableTurboList(boolean value) {
    CatalystBridgeHelper.setBridgeBusy(this,value);
  }

  public boolean enableTurboList() {
    return CatalystBridgeHelper.isBridgeBusy(this);
  }

  public void increaseWaitingUIOperationCount() {

  }

  public void reduceWaitingUIOperationCount() {

  }

  /**
   * Null, so no queue threads can be reached through this instance.
   */
  @Override
  public ReactQueueConfiguration getReactQueueConfiguration() {
    return null;
  }

  /**
   * The module lookups return null and hasNativeModule returns false, so no JS or native module is
   * found through them.
   */
  @Override
  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    return null;
  }

  @Nullable
  @Override
  public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
    return null;
  }

  @Nullable
  @Override
  public NativeModule getNativeModule(String moduleName) {
    return null;
  }

  /**
   * Collections.emptyList() is immutable, so adding to the returned collection throws
   * UnsupportedOperationException.
   */
  @Override
  public Collection<NativeModule> getNativeModules() {
    return Collections.emptyList();
  }

  @Override
  public void addJSIModules(List<JSIModuleSpec> modulesToAdd) {

  }

  @Override
  public void extendNativeModules(NativeModuleRegistry modulesToAdd) {

  }

  @Override
  public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
    return false;
  }

  /**
   * Marked Nullable but returns an empty string, as jniGetRemoteModuleConfig also does.
   */
  @Override
  @Nullable
  public String getSourceURL(){
    return "";
  }

  public String jniGetRemoteModuleConfig(){
    return "";
  }

  public void setExtraInfo(Object obj){
    this.extraInfo=obj;
  }

  public Object getExtraInfo() {
    return this.extraInfo;
  }

  public void setImageCallerContext(Object obj){

  }

  public Object getImageCallerContext(){
    return null;
  }
}
