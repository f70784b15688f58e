/*
 * Collects settings for a single-thread-pool downgrade in public mutable fields and turns them
 * into a SingleThreadPoolDowngradeConfig. A caller gets an instance from newBuilder, chains the
 * setter-style methods, each of which stores its argument and returns the same builder, and
 * finishes with build. Every method first consults PatchProxy and returns its result when that
 * result is supported.
 */
package com.lorvodex.thread_lib.thread_pool.downgrade;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class SingleThreadPoolDowngradeConfigBuilder {
  /**
   * Defaults are false and zero; any field left unset is copied into the config with these values.
   */
  public boolean enableDowngrade = false;
  public int decreaseLevelWhenDowngrade = 0;
  public int downgradeKeepAliveTimeInSecond = 0;
  public int downgradeQueueSize = 0;

  public static SingleThreadPoolDowngradeConfigBuilder newBuilder() {
    PatchProxyResult proxyResult =
        PatchProxy.proxy0Para(null, SingleThreadPoolDowngradeConfigBuilder.class, 43202);
    if (proxyResult.isSupported) return (SingleThreadPoolDowngradeConfigBuilder) proxyResult.result;

    return new SingleThreadPoolDowngradeConfigBuilder();
  }

  public SingleThreadPoolDowngradeConfig build() {
    PatchProxyResult proxyResult =
        PatchProxy.proxy0Para(this, SingleThreadPoolDowngradeConfigBuilder.class, 43214);
    if (proxyResult.isSupported) return (SingleThreadPoolDowngradeConfig) proxyResult.result;

    // Each call creates a new config from the current field values, so the builder can be changed
    // and built again without altering configs it already returned.
    SingleThreadPoolDowngradeConfig config = new SingleThreadPoolDowngradeConfig();
    config.setDecreaseLevelWhenDowngrade(decreaseLevelWhenDowngrade);
    // The int field widens here; the JSON adapter passes this same setter a long.
    config.setDowngradeKeepAliveTimeInSecond(downgradeKeepAliveTimeInSecond);
    config.setEnableDowngrade(enableDowngrade);
    config.setDowngradeQueueSize(downgradeQueueSize);
    return config;
  }

  public SingleThreadPoolDowngradeConfigBuilder enableDowngrade(boolean enable) {
    // The boolean is boxed because proxy1Para takes its argument as an object; the int setters
    // below box the same way.
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Boolean(enable), this,
        SingleThreadPoolDowngradeConfigBuilder.class, 43209);
    if (proxyResult.isSupported) return (SingleThreadPoolDowngradeConfigBuilder) proxyResult.result;

    this.enableDowngrade = enable;
    return this;
  }

  public SingleThreadPoolDowngradeConfigBuilder decreaseLevelWhenDowngrade(int level) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(level), this,
        SingleThreadPoolDowngradeConfigBuilder.class, 43205);
    if (proxyResult.isSupported) return (SingleThreadPoolDowngradeConfigBuilder) proxyResult.result;

    this.decreaseLevelWhenDowngrade = level;
    return this;
  }

  public SingleThreadPoolDowngradeConfigBuilder downgradeKeepAliveTimeInSecond(
      int durationInSecond) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(durationInSecond), this,
        SingleThreadPoolDowngradeConfigBuilder.class, 43206);
    if (proxyResult.isSupported) return (SingleThreadPoolDowngradeConfigBuilder) proxyResult.result;

    this.downgradeKeepAliveTimeInSecond = durationInSecond;
    return this;
  }

  public SingleThreadPoolDowngradeConfigBuilder downgradeQueueSize(int queueSize) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(queueSize), this,
        SingleThreadPoolDowngradeConfigBuilder.class, 43210);
    if (proxyResult.isSupported) return (SingleThreadPoolDowngradeConfigBuilder) proxyResult.result;

    this.downgradeQueueSize = queueSize;
    return this;
  }
}
