/*
 * Hands loading the named template from assets to the loader.
 */
package com.lorvodex.xyspark.core

internal class LoadTemplateFromAssets(private val loader: XYSparkTemplateManager.TemplateLoader, private val name: String) {

    fun load() = loader.loadFromAssets(name, "从assets加载模板失败1")
}
