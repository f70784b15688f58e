/*
 * Holds one shared map from pool name to SinglePoolLongTaskConfig. The private constructor and the
 * holder class yield one instance, created when InstanceHolder is first accessed.
 */
package com.lorvodex.thread_lib.monitor.long_task;

import com.lorvodex.thread_lib.config.SinglePoolLongTaskConfig;

import java.util.HashMap;

/**
 * des: Long Task配置文件Builder
 */

public class LongTaskConfigBuilder {

    public HashMap<String, SinglePoolLongTaskConfig> configMap
            = new HashMap<>();


    private LongTaskConfigBuilder() {

    }


    public static class InstanceHolder {
         public final static LongTaskConfigBuilder instance = new LongTaskConfigBuilder();
    }


}
