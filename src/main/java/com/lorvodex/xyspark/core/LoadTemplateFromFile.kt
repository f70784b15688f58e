/*
 * Hands loading the named template from a file to the loader.
 */
package com.lorvodex.xyspark.core

internal class LoadTemplateFromFile(private val loader: XYSparkTemplateManager.TemplateLoader, private val name: String) {

    fun load() = loader.loadFromFile(name, "从文件加载模板失败1")
}
