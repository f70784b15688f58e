/*
 * Loads every IModelUpdater through ServiceLoader and indexes it by action class, then by model
 * class. The index is built and checked once, on first access to the object, and a duplicate or
 * inheritance-related model pair under one action makes that access throw. updateModel resolves an
 * updater for a live model and action and calls it.
 */
package com.lorvodex.business_framework.section.dataflow

import com.lorvodex.business_framework.section.findParentInterfaceTemplateClassType
import com.lorvodex.spi.service.ServiceLoader

/**
 * 收集数据更新器和数据模型类型的映射关系
 */
object ModelUpdaterBuilderCollector {
    private val updaters = ServiceLoader.create(IModelUpdater::class.java).all
    val updatersByTarget: MutableMap<Class<*>, MutableMap<Class<*>, IModelUpdater<*, *>>> = LinkedHashMap()

    init {
        updaters.forEach {
            // The pair is used as (model class, action class), matching the order of
            // IModelUpdater's type parameters.
            val (clazz, action) = it::class.java.findParentInterfaceTemplateClassType(IModelUpdater::class.java)
            updatersByTarget.getOrPut(action, { LinkedHashMap() }).let { actionUpdaters ->
                if (actionUpdaters[clazz] != null) {
                    throw Exception("$action has multi updater,${actionUpdaters[clazz]},$it")
                }
                actionUpdaters[clazz] = it
            }
        }

        checkConflicts()
    }

    /**
     * 同一Action下的数据类型之间不能存在继承关系
     */
    private fun checkConflicts() {
        updatersByTarget.forEach { (target, updaters) ->
            val list = ArrayList(updaters.keys)
            for (i in list.indices) {
                for (j in i + 1 until list.size) {
                    // Example: List and ArrayList under one action fail here, since an ArrayList
                    // model would match both.
                    if (list[i].isAssignableFrom(list[j]) || list[j].isAssignableFrom(
                            list[i]
                        )
                    ) {
                        throw Exception("$target has multi updater,${updaters.values.toList()}")
                    }
                }
            }
        }
    }

    private fun findTargetUpdater(data: Any,  action: UpdateModelAction): IModelUpdater<*, *> {
        // Action lookup is by exact class, and the non-null assertion throws if that action has no
        // updaters.
        val updaterMap = updatersByTarget[action.javaClass]!!
        val updater = updaterMap[data.javaClass]
        if (updater != null) {
            return updater
        }

        // Fallback for subclasses: keys are not related by inheritance, yet a model can still
        // implement two unrelated key types, so zero or several matches throw.
        updaterMap.entries.filter {
            it.key.isAssignableFrom(data.javaClass)
        }.map { it.value }.also {
            if (it.size != 1) {
                throw Exception("$data has error updaters,$it")
            }
            return it.first()
        }
    }

    fun <T : Any> updateModel(data: T, action: UpdateModelAction) {
        findTargetUpdater(data, action).let {
            (it as IModelUpdater<T, UpdateModelAction>).update(data, action)
        }
    }
}
