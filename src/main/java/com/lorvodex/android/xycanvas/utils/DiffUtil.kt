/*
 * Runs consistency checks between two builds of the same template on XYCanvas's executor and
 * reports only through Logger. canvasNodeDiff re-parses the template and data into a node tree and
 * walks it against a given node. componentTreeDiff builds a fresh component tree from a node and
 * walks it against an existing, already built one. trackerDiff writes the new tracking data and
 * the mapped original data as JSON files. The walkers throw CanvasException carrying a dotted path
 * such as ".nid_3[1]" to the first mismatch, which the public entry points catch and log.
 */
package com.lorvodex.android.xycanvas.utils

import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.CanvasException
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.internal.ValueMapper
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.robust.PatchProxy
import com.midenor.android.dsl.jsengine.log.Logger

object DiffUtil {

    const val TAG = "DslDiffUtil"

    /**
     * Fetched once, when the object is first initialised, and reused for its executor and node
     * parser.
     */
    private val xyCanvas = XYCanvas.get()

    /**
     * Returns true or throws; it never returns false.
     */
    private fun canvasNodeDiffInner(node: CanvasNode, newNode: CanvasNode, path: StringBuilder): Boolean {
        val result = PatchProxy.proxy3Para(node, newNode, path, this, DiffUtil::class.java, 81697)
        if (result.isSupported) {
            return result.result as Boolean
        }
        try {
            node.compareNodeInPrune(newNode)
        } catch (e: Throwable) {
            throw CanvasException("$path node diff msg=${e.message}", e)
        }
        // Hidden old children are skipped without advancing newNodeIndex, so visible old children
        // pair with new children in order. Old [A, hidden B, C] against new [X, Y] compares A with
        // X and C with Y, and C's path segment keeps its old index 2. Too few new children surface
        // as an index exception in the caller's catch.
        var newNodeIndex = 0
        node.children.forEachIndexed { index, child ->
            if (child.isHidden()) return@forEachIndexed
            val pathLength = path.length
            canvasNodeDiffInner(child, newNode.children[newNodeIndex++], (path.append(".nid_${node.nid}[${index}]")))
            // Truncating restores the parent path for the next sibling. When a child throws, this
            // step is skipped, so the shared StringBuilder still holds the full path to the
            // failing node.
            path.setLength(pathLength)
        }
        return true
    }

    private fun componentDiffInner(
        noDiffComponent: Component<out View>,
        diffComponent: Component<out View>,
        path: String
    ): Boolean {
        val result = PatchProxy.proxy3Para(noDiffComponent, diffComponent, path, this, DiffUtil::class.java, 81695)
        if (result.isSupported) {
            return result.result as Boolean
        }
        try {
            noDiffComponent.node.compareNodeIndiff(diffComponent.node)
        } catch (e: Throwable) {
            throw CanvasException("$path node diff msg=${e.message}", e)
        }
        // Beyond the node comparison, components must also agree on type() and on the concrete
        // class of their Android view, which needs the views of both trees to exist.
        if (noDiffComponent.type() != diffComponent.type()) {
            throw CanvasException("$path noDiffComp.type=${noDiffComponent.type()} diffComp.type=${diffComponent.type()}")
        }
        if (noDiffComponent.androidView::class.java != diffComponent.androidView::class.java) {
            throw CanvasException(
                "$path noDiffComp.class=${noDiffComponent.androidView::class.java.name} " +
                        "diffComp.class=${diffComponent.androidView::class.java.name}"
            )
        }
        if (noDiffComponent is ComponentTree<*> && diffComponent is ComponentTree<*>) {
            // Children are matched strictly by index, so a differing count fails before any child
            // is compared.
            if (noDiffComponent.children.size != diffComponent.children.size) {
                throw CanvasException(
                    "$path noDiffComp.children.size=${noDiffComponent.children.size} " +
                            "diffComp.children.size=${diffComponent.children.size}"
                )
            }
            // 递归一层
            for (index in noDiffComponent.children.indices) {
                componentDiffInner(
                    noDiffComponent.children[index] as Component<out View>,
                    diffComponent.children[index] as Component<out View>,
                    "$path.nid_${noDiffComponent.node.nid}[${index}]"
                )
            }
        }
        return true
    }

    /**
     * 节点数据diff
     * @param newNode 传入对比后的节点
     * @param template 模板信息
     * @param value 模板数据变量
     */
    fun canvasNodeDiff(newNode: CanvasNode, template: Template, value: Any?) {
        if (PatchProxy.proxyVoid3Para(newNode, template, value, this, DiffUtil::class.java, 81696)) {
            return
        }
        // The work runs asynchronously, and every throwable inside it is caught and logged, so a
        // diff failure never reaches the caller.
        xyCanvas.executor.execute {
            // Declared outside the try so that the catch can log how deep the walk had got when it
            // failed.
            val path = StringBuilder("")
            try {
                // Rebuilds a node tree from the template and data with a no-op callback. This tree
                // is the side whose hidden children are skipped.
                val oldNode: CanvasNode = xyCanvas.nodeParserFactory.create().parse(null, template, value) { _, _, _ -> }
                if (canvasNodeDiffInner(oldNode, newNode, path)) {
                    // A full match is also logged at error level.
                    Logger.logError(TAG) { "${template.name}_${template.version} canvasNodeDiff is completely identical" }
                }
            } catch (e: Throwable) {
                Logger.logError(TAG, e) {
                    "${template.name}_${template.version} canvasNodeDiff path=${path} fail msg=${e.message}"
                }
            }
        }
    }

    /**
     * component树diff
     * @param newNode 传入对比后的节点
     * @param diffTree Component树，使用前必须执行过buildAndroidView
     * @param template 模板信息
     * @param componentFactory component数据
     */
    fun componentTreeDiff(
        newNode: CanvasNode,
        diffTree: ComponentTree<out ViewGroup>, template: Template, canvasContext: CanvasContext, componentFactory: Component.Factory
    ) {
        if (PatchProxy.proxyVoid5Para(
                newNode,
                diffTree,
                template,
                canvasContext,
                componentFactory,
                this,
                DiffUtil::class.java,
                81693
            )
        ) {
            return
        }
        xyCanvas.executor.execute {
            try {
                componentFactory.create(canvasContext, newNode).apply {
                    // The fresh tree is marked as root and given the template. Its views are built
                    // before the comparison, because componentDiffInner reads androidView on every
                    // component.
                    require(this is ComponentTree<*>) { "Root of component should be ComponentTree, but was: ${this::class.java.name}" }
                    internalTemplate = template
                    (this as ComponentTree<*>).isRootComponent = true
                    buildAndroidView()
                    if (componentDiffInner(this as Component<out View>, diffTree, "")) {
                        Logger.logError(TAG) { "${template.name}_${template.version} componentTreeDiff is completely identical" }
                    }
                }
            } catch (e: Throwable) {
                Logger.logError(TAG, e) {
                    "${template.name}_${template.version} componentTreeDiff fail msg=${e.message}"
                }
            }
        }
    }

    /**
     * 对比埋点数据
     * @param newTrackData 新埋点数据
     * @param originPointData 初始埋点数据
     * @param dataSource 非必传，source埋点数据
     * @param valueMapper valueMapper
     * @param template 模板信息
     */
    fun trackerDiff(
        newTrackData: Map<Any, Any>,
        originPointData: Map<Any, Any>,
        dataSource: Any? = null,
        valueMapper: ValueMapper,
        template: Template
    ) {
        if (PatchProxy.proxyVoid5Para(
                newTrackData,
                originPointData,
                dataSource,
                valueMapper,
                template,
                this,
                DiffUtil::class.java,
                81699
            )
        ) {
            return
        }
        xyCanvas.executor.execute {
            // Both payloads are only written out as JSON under the template's local path; no
            // comparison happens here. The original data first passes through
            // valueMapper.mapValues with the optional dataSource.
            val path = template.localPath
            val newData = Gson().toJson(newTrackData)
            writeToFile(path, "newTrackData.json", newData)

            val oldTrackData = valueMapper.mapValues(originPointData, dataSource)
            val oldData = Gson().toJson(oldTrackData)
            writeToFile(path, "oldTrackData.json", oldData)
        }
    }
}
