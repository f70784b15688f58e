/*
 * Collects thread-pool settings through chained setters and public fields, then build() copies
 * them into a new SingleThreadPoolConfig. Each method first asks PatchProxy, passing its own
 * numeric id. When the returned result reports isSupported, that result is returned and the rest
 * of the method is skipped. Some values reach the config only when they have been set, so the
 * config keeps its own defaults for them. Others are copied even when left at zero.
 */
package com.lorvodex.thread_lib.config;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.thread_lib.thread_pool.downgrade.SingleThreadPoolDowngradeConfig;
import com.lorvodex.thread_lib.thread_pool.expansion.ExpansionConfig;

public class SingleThreadPoolConfigBuilder {

    public int coldStartCoreSize;
    public int normalCoreSize;
    public int maxPoolSize;
    public long keepAliveTime;
    public int queueSize;
    /**
     * The three downgrade fields have no chained setter here, so callers assign them directly
     * before calling build().
     */
    public int downgradeCoreSize;
    public int downgradeMaxPoolSize;
    public long downgradeKeepAliveTime;
    public ExpansionConfig expansionConfig;
    public SingleThreadPoolDowngradeConfig downgradeConfig;
    /**
     * Starts at WATER_LEVEL_UNKNOWN rather than null, and build() always passes it on, so a config
     * built without touching this field gets the unknown level.
     */
    public DowngradeWaterLevel downgradeLevel = DowngradeWaterLevel.WATER_LEVEL_UNKNOWN;
    public String threadPoolName;

    public SingleThreadPoolConfigBuilder setThreadPoolName(String threadPoolName) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(threadPoolName, this, SingleThreadPoolConfigBuilder.class, 41489);
        if (proxyResult.isSupported) {
            return (SingleThreadPoolConfigBuilder) proxyResult.result;
        }
        // Rejects both null and "" with IllegalArgumentException, so a name set through this
        // method is never empty; the public field itself can still be assigned directly.
        if (threadPoolName == null || threadPoolName.isEmpty()) {
            throw new IllegalArgumentException("threadPoolName can not be null or empty");
        }
        this.threadPoolName = threadPoolName;
        return this;
    }

    /**
     * Gives the same result as the constructor unless PatchProxy supplies the instance.
     */
    public static SingleThreadPoolConfigBuilder newBuilder() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, SingleThreadPoolConfigBuilder.class, 41486);
        if (proxyResult.isSupported) {
            return (SingleThreadPoolConfigBuilder) proxyResult.result;
        }
        return new SingleThreadPoolConfigBuilder();
    }

    public SingleThreadPoolConfigBuilder setColdStartCoreSize(int coldStartCoreSize) {
        // The int is boxed because proxy1Para takes the argument as an object; the same boxing is
        // used in the other numeric setters.
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(coldStartCoreSize), this, SingleThreadPoolConfigBuilder.class, 41492);
        if (proxyResult.isSupported) {
            return (SingleThreadPoolConfigBuilder) proxyResult.result;
        }
        this.coldStartCoreSize = coldStartCoreSize;
        return this;
    }

    public SingleThreadPoolConfigBuilder setNormalCoreSize(int normalCoreSize) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(normalCoreSize), this, SingleThreadPoolConfigBuilder.class, 41494);
        if (proxyResult.isSupported) {
            return (SingleThreadPoolConfigBuilder) proxyResult.result;
        }
        this.normalCoreSize = normalCoreSize;
        return this;
    }

    public SingleThreadPoolConfigBuilder setMaxPoolSize(int maxPoolSize) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(maxPoolSize), this, SingleThreadPoolConfigBuilder.class, 41495);
        if (proxyResult.isSupported) {
            return (SingleThreadPoolConfigBuilder) proxyResult.result;
        }
        this.maxPoolSize = maxPoolSize;
        return this;
    }

    public SingleThreadPoolConfigBuilder setKeepAliveTime(long keepAliveTime) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Long(keepAliveTime), this, SingleThreadPoolConfigBuilder.class, 41496);
        if (proxyResult.isSupported) {
            return (SingleThreadPoolConfigBuilder) proxyResult.result;
        }
        this.keepAliveTime = keepAliveTime;
        return this;
    }

    public SingleThreadPoolConfigBuilder setQueueSize(int queueSize) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(queueSize), this, SingleThreadPoolConfigBuilder.class, 41497);
        if (proxyResult.isSupported) {
            return (SingleThreadPoolConfigBuilder) proxyResult.result;
        }
        this.queueSize = queueSize;
        return this;
    }

    public SingleThreadPoolConfigBuilder setExpansionConfig(ExpansionConfig expansionConfig) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(expansionConfig, this, SingleThreadPoolConfigBuilder.class, 41503);
        if (proxyResult.isSupported) {
            return (SingleThreadPoolConfigBuilder) proxyResult.result;
        }
        this.expansionConfig = expansionConfig;
        return this;
    }

    public SingleThreadPoolConfigBuilder setDowngradeConfig(SingleThreadPoolDowngradeConfig downgradeConfig) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(downgradeConfig, this, SingleThreadPoolConfigBuilder.class, 41504);
        if (proxyResult.isSupported) {
            return (SingleThreadPoolConfigBuilder) proxyResult.result;
        }
        this.downgradeConfig = downgradeConfig;
        return this;
    }

    /**
     * Creates a new config on every call and leaves the builder's fields unchanged, so one builder
     * can produce several configs.
     */
    public SingleThreadPoolConfig build() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, SingleThreadPoolConfigBuilder.class, 41505);
        if (proxyResult.isSupported) {
            return (SingleThreadPoolConfig) proxyResult.result;
        }
        SingleThreadPoolConfig singleThreadPoolConfig = new SingleThreadPoolConfig();
        // An unset or empty name skips the setter, so the config keeps whatever name it starts
        // with.
        if (threadPoolName != null && !threadPoolName.isEmpty()) {
            singleThreadPoolConfig.setThreadPoolName(threadPoolName);
        }
        // Core sizes, keep-alive times and queue size are copied unconditionally, so a field that
        // was never set arrives as 0 (or 0L for the longs).
        singleThreadPoolConfig.setColdStartCoreSize(coldStartCoreSize);
        singleThreadPoolConfig.setNormalCoreSize(normalCoreSize);
        // Only positive sizes are applied. With maxPoolSize left at 0 or set to -1, setMaxPoolSize
        // is never called and the config's own maximum stands; with 8 it becomes 8. The same rule
        // guards downgradeMaxPoolSize below.
        if (maxPoolSize > 0) {
            singleThreadPoolConfig.setMaxPoolSize(maxPoolSize);
        }
        singleThreadPoolConfig.setKeepAliveTime(keepAliveTime);
        singleThreadPoolConfig.setQueueSize(queueSize);
        singleThreadPoolConfig.setDowngradeCoreSize(downgradeCoreSize);
        if (downgradeMaxPoolSize > 0) {
            singleThreadPoolConfig.setDowngradeMaxPoolSize(downgradeMaxPoolSize);
        }
        singleThreadPoolConfig.setDowngradeKeepAliveTime(downgradeKeepAliveTime);
        singleThreadPoolConfig.setDowngradelevel(downgradeLevel);
        // Null nested configs are not passed on, so the config's existing values for them are left
        // alone.
        if (expansionConfig != null) {
            singleThreadPoolConfig.setExpansionConfig(expansionConfig);
        }
        if (downgradeConfig != null) {
            singleThreadPoolConfig.setDowngradeConfig(downgradeConfig);
        }
        return singleThreadPoolConfig;
    }
}
