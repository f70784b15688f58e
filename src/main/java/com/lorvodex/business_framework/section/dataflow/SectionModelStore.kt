/*
 * Binds model data to the root section on the main thread, driven by direct calls or by the two
 * store actions registered with the dispatcher at construction. A new model either fully rebinds
 * (recycle, parse, refresh) or binds as a payload (parse, update). An update action first mutates
 * the current section data through ModelUpdaterBuilderCollector, then by default rebinds it as a
 * payload. rootSection must be assigned before any dispatch, and work is dropped with a reported
 * error once the root section is destroyed.
 */
package com.lorvodex.business_framework.section.dataflow

import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.business_framework.section.context
import com.lorvodex.business_framework.section.reportThrowable
import com.lorvodex.business_framework.section.secion.AbsSection
import com.lorvodex.business_framework.section.secion.RootSectionGroup
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog

class SectionModelStore(private val actionDispatcher: ActionDispatcher) {
  
    internal lateinit var rootSection: RootSectionGroup

    init {
        actionDispatcher.registerConsumerFunction(SectionModelStoreAction.DispatchNewModelAction::class.java) {
            dispatchNewModel(it.data, it.payload)
        }

        actionDispatcher.registerConsumerFunction(SectionModelStoreAction.DispatchUpdateModelAction::class.java) {
            dispatchUpdateModel(it.action)
        }
    }

    private fun <T> dispatchBindData(group: RootSectionGroup, data: T) {
        // The destroyed check runs on the calling thread before posting, and the posted block does
        // not check again.
        if (getRootSection().state == AbsSection.SectionState.ON_DESTROYED) {
            reportThrowable(Exception("section已经销毁，不能再绑定数据"))
            return
        }

        LightExecutor.runOnMainThread {
            // Old data is recycled only when the section already holds some, so the first bind
            // skips onRecycle.
            if (group.sectionData != null) {
                group.onRecycle()
            }

            group.onParseData(data as Any, false)

            group.onRefreshData()
        }
    }

    private fun <T> dispatchBindDataPayload(group: RootSectionGroup, data: T) {
        if (getRootSection().state == AbsSection.SectionState.ON_DESTROYED) {
            reportThrowable(Exception("section已经销毁，不能再绑定数据"))
            return
        }

        LightExecutor.runOnMainThread {
            group.onParseData(data as Any, true)
            group.onUpdateData()
        }
    }

     fun dispatchNewModel(data: Any, payload: Boolean = false) {
        if (payload) {
            dispatchBindDataPayload(getRootSection(), data)
        } else {
            dispatchBindData(getRootSection(), data)
        }
    }

    private fun dispatchUpdateModelAction(group: RootSectionGroup, action: UpdateModelAction, bindPayload: Boolean) {
        if (getRootSection().state == AbsSection.SectionState.ON_DESTROYED) {
            reportThrowable(Exception("section已经销毁，不能再绑定数据"))
            return
        }
        LightExecutor.runOnMainThread {
            // An update needs existing data to mutate: when context.isDebug() is true a missing
            // value throws, otherwise it is logged and the update dropped.
            val data = group.sectionData ?: run {
                if (context.isDebug()) {
                    throw Exception("data can't be null")
                } else {
                    XHSLog.errorAppLog("section", "dispatchUpdateModelAction: data can't be null")
                    return@runOnMainThread
                }
            }
            ModelUpdaterBuilderCollector.updateModel(data, action)
            // With bindPayload false the model is mutated but no onParseData or onUpdateData call
            // follows.
            if (bindPayload) {
                dispatchBindDataPayload(group, data)
            }
        }
    }

    fun dispatchUpdateModel(action: UpdateModelAction, bindPayload: Boolean = true) {
        dispatchUpdateModelAction(getRootSection(), action, bindPayload)
    }

    fun getRootSection(): RootSectionGroup {
        return this.rootSection
    }
}
