/*
 * Keeps one shared map from pool name to SinglePoolFrequentTaskConfig. The private constructor and
 * the nested holder give a single instance, which is created the first time InstanceHolder is
 * accessed.
 */
package com.lorvodex.thread_lib.monitor.frequent_task;

import com.lorvodex.thread_lib.config.SinglePoolFrequentTaskConfig;

import java.util.HashMap;

/**
 * des: 频繁执行Task配置文件Builder
 */

public class FrequentTaskConfigBuilder {

    public HashMap<String, SinglePoolFrequentTaskConfig> configMap
            = new HashMap<>();


    private FrequentTaskConfigBuilder() {

    }


    public static class InstanceHolder {
        public final static FrequentTaskConfigBuilder instance = new FrequentTaskConfigBuilder();
    }


}
