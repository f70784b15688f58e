/*
 * Collects pairs of a render model and a full-render flag, and drives an element's spark node from
 * them. Each value is first recorded as the element's current data, and its DSL data is fed to the
 * data injector when both exist. The existing spark node is then reused if its template name
 * matches the new one. Otherwise the element is asked to rebuild the node. emit bridges into
 * onRenderState through the raw continuation API, so the collector does its work synchronously.
 */
package com.lorvodex.dots.terpsi

import android.widget.FrameLayout
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.FlowCollector

class XYSparkElementOnViewCreated11(private val element: XYSparkElement) :
    FlowCollector<Pair<IRebekaSparkModel, Boolean>> {

    override suspend fun emit(value: Pair<IRebekaSparkModel, Boolean>) {
        // onRenderState returns Unit on its own path, which is not the suspension marker. So emit
        // finishes at once, and this code never resumes the continuation.
        suspendCoroutineUninterceptedOrReturn<Unit> { continuation -> onRenderState(value, continuation) }
    }

    fun onRenderState(value: Pair<IRebekaSparkModel, Boolean>, continuation: Continuation<Unit>): Any? {
        val result = PatchProxy.proxy2Para(value, continuation, this, XYSparkElementOnViewCreated11::class.java, 24101)
        if (result.isSupported) {
            return result.result
        }
        val (model, isFullRender) = value
        val newTemplateName = model.getItemModel().getTemplateInfo().getTemplateName()
        val hasDslData = model.getItemModel().getData() != null
        XHSLog.debugAppLog("XYSparkElement",
            "[lifecycle] renderState received: templateName=$newTemplateName, isFullRender=$isFullRender, hasDslData=$hasDslData")
        // This is stored before the injector and node checks, so a rebuild that later reads
        // currentDataOf sees this newest model.
        XYSparkElement.setCurrentData(element, model)
        val dslData = model.getItemModel().getData()
        if (dslData != null) {
            if (XYSparkElement.dataInjectorOf(element) != null) {
                XHSLog.debugAppLog("XYSparkElement", "[lifecycle] dataInjector.inject for templateName=$newTemplateName")
                XYSparkElement.dataInjectorOf(element)!!.inject(model, dslData)
            }
        }

        val existNode = XYSparkElement.sparkNodeOf(element)
        // Example: a node built for template "A" with a new model also named "A" is reused. A node
        // for "A" with new name "B", or no node at all, goes to the rebuild branch.
        if (existNode != null && existNode.getTemplate().getName() == newTemplateName) {
            XHSLog.debugAppLog("XYSparkElement", "[lifecycle] reuse sparkNode for templateName=$newTemplateName, isFullRender=$isFullRender")
            val container: FrameLayout? = XYSparkElement.sparkContainerOf(element)
            // A missing container counts as width 0.
            val containerWidth = container?.getWidth() ?: 0
            // 容器宽度为0时跳过渲染，避免0或负数尺寸
            if (newTemplateName == "dots_followup_closed" && containerWidth <= 0) {
                // This returns without rendering or notifying the delegate. The current data was
                // already updated above.
                return Unit
            }
            // The trailing lambda runs only after a successful render. It hands the reused node
            // and this model to the delegate, if one is set.
            XYSparkElement.renderDataOf(element, existNode, model, isFullRender) {
                XHSLog.debugAppLog("XYSparkElement", "[lifecycle] reuse-node render success callback for templateName=$newTemplateName")
                val delegate = XYSparkElement.delegateOf(element)
                if (delegate != null) {
                    delegate.onNodeCreated(existNode, model)
                }
            }
        } else {
            val oldTemplateName = existNode?.getTemplate()?.getName()
            XHSLog.debugAppLog("XYSparkElement", "[lifecycle] need rebuild sparkNode: oldTemplateName=$oldTemplateName, newTemplateName=$newTemplateName")
            XYSparkElement.rebuildSparkNodeOf(element, model, isFullRender)
        }

        return Unit
    }
}
