package com.lorvodex.blade

import com.lorvodex.blade.data.ModelConfig

/**
 * 解析器工厂接口，用于创建Interpreter实例
 */
interface InterpreterFactory {
    
    /**
     * 创建解析器实例
     *
     * @param modelPath 模型文件路径
     * @param config 模型配置，可为null
     * @return 解析器实例，可能为null
     */
    fun createInterpreter(modelPath: String, config: ModelConfig?): Interpreter?
}
