/*
 * Contract for applying one UpdateModelAction type to one model type.
 */
package com.lorvodex.business_framework.section.dataflow

/**
 * 使用UpdateModelAction更新Model数据
 */
fun interface IModelUpdater<RootModel, Action : UpdateModelAction>{
    fun update(model: RootModel, action: Action)
}
