/*
 * Holds tuning values for dynamic thread-pool expansion in public fields with preset defaults and
 * copies them into an ExpansionConfig. A caller starts with newBuilder, sets values through the
 * same-named chaining methods, each of which stores its argument and returns this builder, and
 * ends with build. Every method first asks PatchProxy for a result and, when it is supported,
 * returns it without running its own body.
 */
package com.lorvodex.thread_lib.thread_pool.expansion;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ExpansionConfigBuilder {
  public boolean enableDynamicExpansion = false;
  public long maxWaitDurationMs = 1000;
  public int coreThreadExpansionCount = 5;
  public long idleRecoveryTimeMs = 3000;
  public int maxExpansionLevel = 0;
  /**
   * 0.001f is the float closest to one in a thousand, not an exact decimal.
   */
  public float expansionReportRatio = 0.001f;
  public int expansionKeepAliveTimeInSecond = 3;
  public int minExpansionLevelForReportSnapshot = 2;

  public static ExpansionConfigBuilder newBuilder() {
    // Passes null where the instance methods pass this, because newBuilder is static.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, ExpansionConfigBuilder.class, 43260);
    if (proxyResult.isSupported) return (ExpansionConfigBuilder) proxyResult.result;

    return new ExpansionConfigBuilder();
  }

  public ExpansionConfig build() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ExpansionConfigBuilder.class, 43270);
    if (proxyResult.isSupported) return (ExpansionConfig) proxyResult.result;

    // Each call returns a new config, so later setter calls do not change one already built. Eight
    // values are copied; minExpansionLevelForForceReportSnapshot and
    // minQueueSizeForExpansionReport, which the JSON adapter can set, are not set here and keep
    // ExpansionConfig's own defaults.
    ExpansionConfig config = new ExpansionConfig();
    config.setEnableDynamicExpansion(enableDynamicExpansion);
    config.setMaxWaitDurationMs(maxWaitDurationMs);
    config.setCoreThreadExpansionCount(coreThreadExpansionCount);
    config.setIdleRecoveryTimeMs(idleRecoveryTimeMs);
    config.setMaxExpansionLevel(maxExpansionLevel);
    config.setExpansionReportRatio(expansionReportRatio);
    // The int keep-alive widens to long, the type the JSON adapter passes to this same setter.
    config.setExpansionKeepAliveTimeInSecond(expansionKeepAliveTimeInSecond);
    config.setMinExpansionLevelForReportSnapshot(minExpansionLevelForReportSnapshot);
    return config;
  }

  public ExpansionConfigBuilder enableDynamicExpansion(boolean enable) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy1Para(new Boolean(enable), this, ExpansionConfigBuilder.class, 43261);
    if (proxyResult.isSupported) return (ExpansionConfigBuilder) proxyResult.result;

    this.enableDynamicExpansion = enable;
    return this;
  }

  /**
   * 最大动态扩容等待时长
   */
  public ExpansionConfigBuilder maxWaitDurationMs(long waitTimeInMillisecond) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy1Para(new Long(waitTimeInMillisecond), this, ExpansionConfigBuilder.class, 43262);
    if (proxyResult.isSupported) return (ExpansionConfigBuilder) proxyResult.result;

    this.maxWaitDurationMs = waitTimeInMillisecond;
    return this;
  }

  /**
   * 每次额外扩容的线程数量
   */
  public ExpansionConfigBuilder coreThreadExpansionCount(int expansionCount) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy1Para(new Integer(expansionCount), this, ExpansionConfigBuilder.class, 43263);
    if (proxyResult.isSupported) return (ExpansionConfigBuilder) proxyResult.result;

    this.coreThreadExpansionCount = expansionCount;
    return this;
  }

  public ExpansionConfigBuilder idleRecoveryTimeMs(long idleRecoveryTimeMs) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy1Para(new Long(idleRecoveryTimeMs), this, ExpansionConfigBuilder.class, 43264);
    if (proxyResult.isSupported) return (ExpansionConfigBuilder) proxyResult.result;

    // The parameter shares the field's name, so this. is what makes the assignment reach the
    // field; without it the parameter would be assigned to itself.
    this.idleRecoveryTimeMs = idleRecoveryTimeMs;
    return this;
  }

  /**
   * 线程池的最大扩容等级
   */
  public ExpansionConfigBuilder maxExpansionLevel(int level) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy1Para(new Integer(level), this, ExpansionConfigBuilder.class, 43265);
    if (proxyResult.isSupported) return (ExpansionConfigBuilder) proxyResult.result;

    this.maxExpansionLevel = level;
    return this;
  }

  /**
   * 线程池扩容上报采样率，默认为1‰
   */
  public ExpansionConfigBuilder expansionReportRatio(float reportRatio) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy1Para(new Float(reportRatio), this, ExpansionConfigBuilder.class, 43266);
    if (proxyResult.isSupported) return (ExpansionConfigBuilder) proxyResult.result;

    this.expansionReportRatio = reportRatio;
    return this;
  }

  public ExpansionConfigBuilder expansionKeepAliveTimeInSecond(int keepAliveTimeInSecond) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy1Para(new Integer(keepAliveTimeInSecond), this, ExpansionConfigBuilder.class, 43267);
    if (proxyResult.isSupported) return (ExpansionConfigBuilder) proxyResult.result;

    this.expansionKeepAliveTimeInSecond = keepAliveTimeInSecond;
    return this;
  }

  /**
   * 线程池扩容快照上报的最小扩容等级
   */
  public ExpansionConfigBuilder minExpansionLevelForReportSnapshot(int level) {
    PatchProxyResult proxyResult =
        PatchProxy.proxy1Para(new Integer(level), this, ExpansionConfigBuilder.class, 43268);
    if (proxyResult.isSupported) return (ExpansionConfigBuilder) proxyResult.result;

    this.minExpansionLevelForReportSnapshot = level;
    return this;
  }
}
