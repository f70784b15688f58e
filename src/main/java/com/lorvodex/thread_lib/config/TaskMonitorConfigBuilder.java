/*
 * Holds one mutable map from string keys to per-pool task-monitor configs, created empty for each
 * new instance.
 */
package com.lorvodex.thread_lib.config;

import java.util.HashMap;

public class TaskMonitorConfigBuilder {

    public HashMap<String, SingleThreadPoolTaskMonitorConfig> singlePoolTaskMonitorConfigs
            = new HashMap<String, SingleThreadPoolTaskMonitorConfig>();

}
