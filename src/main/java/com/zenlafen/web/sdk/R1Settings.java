package com.zenlafen.web.sdk;

public interface R1Settings {
    /**
     * 是否使用 multi process 来处理渲染
     */
    String MULTI_PROCESS_ENABLE = "enable_renderer_process";
    /**
     * 是否启用 code cache
     */
    String ENABLE_CODE_CACHE = "enable_code_cache";
    /**
     * 是否启用 JS Core
     */
    String ENABLE_JS_CORE = "enable_js_core";
    /**
     * 是否启用内存释放
     */
    String ENABLE_MEMORY_FREE = "enable_memory_free";
    /**
     * data 目录追加的后缀
     */
    String DATA_DIRECTORY_SUFFIX = "data_directory_suffix";
    /**
     * 是否异步启动引擎
     */
    String ENABLE_START_ENGINE_ASYNC = "enable_start_engine_async";
    /**
     * 是否使用私有 ClassLoader
     */
    String USE_PRIVATE_CLASSLOADER = "use_private_classloader";
}
