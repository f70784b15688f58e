/*
 * Groups mutable public containers for thread-pool configuration: pool configs by name, a set of
 * pool names, one downgrade config and bad-task configs by key, each created fresh per instance.
 */
package com.lorvodex.thread_lib.config;

import com.lorvodex.thread_lib.thread_pool.downgrade.DowngradeConfig;

import java.util.HashMap;
import java.util.HashSet;

public class ThreadPoolConfigBuilder {

    public HashMap<String, SingleThreadPoolConfig> singleThreadPoolConfigs = new HashMap<String, SingleThreadPoolConfig>();
    public HashSet<String> threadPoolNames = new HashSet<String>();

    public DowngradeConfig downgradeConfig = new DowngradeConfig();

    // 可能坑的任务配置
    public HashMap<String, SingleBadTaskConfig> singleBadTaskConfigs = new HashMap<String, SingleBadTaskConfig>();
}
