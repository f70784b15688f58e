package com.lorvodex.redjson;

/**
 * RedJson 一致性校验相关配置
 */
public class RedJsonConfig {
    /**
     * 一致性校验回调接口
     */
    public interface ConsistencyCheckCallback {
        /**
         * Called by RedJson.reportException with fieldType and source null, type redjson_exception
         * and the exception message as key.
         */
        void onException(Class<?> clazz, int fieldIndex, Object fieldValue, Object fieldType, Object source, String type, Object key, Exception e);
        /**
         * Reports two timings, fastCost and commonCost, for a class and field index.
         */
        void onPerformance(Class<?> clazz, int fieldIndex, Object fieldValue, Object fieldType, Object source, long fastCost, long commonCost);
    }

    /**
     * 一致性校验配置构建器
     */
    public static class Builder {
        // 核心功能
        public boolean checkConsistency = false;
        /**
         * Builder has only public mutable fields and no methods; RedJson reads its own static
         * switch and callback rather than any field here.
         */
        public boolean enableAdapterCache = true;
        public boolean enableTypeCheck = true;
        
        // 性能相关
        public int performanceThreshold = 1000;
        
        // 错误处理
        public boolean enableErrorReport = true;
        public boolean enableLogging = false;
        
        // 开发调试
        public boolean enableStrictMode = false;
        public boolean enableMetrics = false;
        
        // 回调
        public ConsistencyCheckCallback consistencyCallback = null;
    }
    
    /**
     * 性能配置
     */
    public static class Performance {
    }
    
    /**
     * 错误处理配置
     */
    public static class ErrorHandling {
    }
}
