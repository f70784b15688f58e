/*
 * Renders ISparkItemModel items in a RecyclerView by asking the engine to build a node into an
 * empty FrameLayout that each holder owns. Rendering runs in a coroutine, and each holder keeps a
 * version counter so that only the newest bind can install its node. RecyclerView's attach, detach
 * and recycle callbacks are passed to the holder. The holder then tells the Listener about them,
 * but only once a node has rendered. releaseNode is the shared teardown: it invalidates any
 * pending render, reports the old node as unbound and empties the container.
 */
package com.lorvodex.xyspark.foundation.collection

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xyspark.XYSparkEngine
import com.lorvodex.xyspark.core.XYSparkNode
import com.lorvodex.xyspark.data.ISparkItemModel
import com.lorvodex.xyspark.utils.defaultLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 负责 RecyclerView item 节点创建与回收。
 */
class XYSparkCollectionItemBinder(
    private val engine: XYSparkEngine,
    private val listener: Listener,
) : ItemViewBinder<ISparkItemModel, XYSparkCollectionItemBinder.ViewHolder>() {

    /**
     * Main.immediate runs the launch body at once when the caller is already on the main thread.
     * SupervisorJob keeps one failed render from cancelling the renders of other holders.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    companion object

    /**
     * Each callback receives only a node that has finished rendering. If the holder is already
     * attached when the render completes, only onNodeRendered fires, and onNodeAttached is not
     * sent again.
     */
    interface Listener {
        fun onNodeAttached(holder: ViewHolder, node: XYSparkNode)
        fun onNodeDetached(holder: ViewHolder, node: XYSparkNode)
        fun onNodeUnbound(holder: ViewHolder, node: XYSparkNode)
        fun onNodeClicked(holder: ViewHolder, node: XYSparkNode)
        fun onNodeRendered(holder: ViewHolder, node: XYSparkNode)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        if (PatchProxy.proxyVoid1Para(holder, this, XYSparkCollectionItemBinder::class.java, 3965)) return
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val patchProxyResult = PatchProxy.proxy2Para(inflater, parent, this, XYSparkCollectionItemBinder::class.java, 3960)
        if (patchProxyResult.isSupported)  return patchProxyResult.result as ViewHolder

        // The container starts with no children and is passed to the engine as the group for the
        // node.
        val container = FrameLayout(parent.context)
        // The container fills the list's width and wraps its content's height.
        container.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT,
        )
        return ViewHolder(container)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        if (PatchProxy.proxyVoid1Para(holder, this, XYSparkCollectionItemBinder::class.java, 3963)) return
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        if (PatchProxy.proxyVoid1Para(holder, this, XYSparkCollectionItemBinder::class.java, 3964)) return
        super.onViewDetachedFromWindow(holder)
        holder.onDetached()
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ISparkItemModel) {
        if (PatchProxy.proxyVoid2Para(holder, item, this, XYSparkCollectionItemBinder::class.java, 3961)) return
        holder.bind(item)
    }

    /**
     * An inner class, so that each holder can reach the binder's engine, listener and scope.
     */
    inner class ViewHolder(private val container: FrameLayout) : RecyclerView.ViewHolder(container) {

        private var renderedNode: XYSparkNode? = null
        var model: ISparkItemModel? = null
            private set
        /**
         * A generation counter that every bind and release increments. A render launched under an
         * older value knows it has been superseded.
         */
        private var version: Long = 0
        private var attached: Boolean = false
        private var bindJob: Job? = null

        fun bind(model: ISparkItemModel) {
            if (PatchProxy.proxyVoid1Para(model, this,ViewHolder::class.java,3844)) return

            // Releasing first unbinds the previous node and bumps version. Starting from version
            // 4, release makes it 5 and the increment below makes it 6, and 6 is the value this
            // render captures.
            releaseNode()
            this.model = model
            val currentVersion = ++version

            // renderedNode is read when the click happens, so a tap before the render finishes
            // does nothing.
            container.setOnClickListener {
                renderedNode?.let { node -> listener.onNodeClicked(this, node) }
            }

            bindJob = scope.launch {
                val node = engine.createNode(
                    context = container.context,
                    group = container,
                    model = model,
                    errorCallback = { code, message ->
                        defaultLog.logError(
                            "dian-XYSparkCollectionBinder",
                            "render failed: code=$code, message=$message",
                            false
                        )
                    },
                )

                // A stale render (cancelled or superseded by a newer bind) is discarded
                if (isActive && currentVersion == version) {
                    // A null node, for example after a render error, leaves renderedNode null, so
                    // no listener calls follow.
                    renderedNode = node
                    node?.let { listener.onNodeRendered(this@ViewHolder, it) }
                } else {
                    // Takes the stale node's root view out of the container in case it was added
                    // there, so it does not sit beside a newer node.
                    node?.getRootViewOrNull()?.let { container.removeView(it) }
                }
            }
        }

        fun recycle() {
            if (PatchProxy.proxyVoid0Para(this,ViewHolder::class.java,3854)) return
            // The flag is cleared before release, so a recycled holder reports itself as detached
            // even without a detach callback.
            attached = false
            releaseNode()
            model = null
            container.setOnClickListener(null)
        }

        fun releaseNode() {
            if (PatchProxy.proxyVoid0Para(this,ViewHolder::class.java,3856)) return
            // Bumping version before cancelling means that a render which finishes without
            // noticing the cancellation still fails the version check.
            version++
            bindJob?.cancel()
            bindJob = null

            renderedNode?.let { node ->
                listener.onNodeUnbound(this, node)
            }
            renderedNode = null
            // This also drops any views that a pending render has already added.
            container.removeAllViews()
        }

        fun onAttached() {
            if (PatchProxy.proxyVoid0Para(this,ViewHolder::class.java,3847)) return
            attached = true
            renderedNode?.let { node ->
                listener.onNodeAttached(this, node)
            }
        }

        fun onDetached() {
            if (PatchProxy.proxyVoid0Para(this,ViewHolder::class.java,3851)) return
            attached = false
            renderedNode?.let { node ->
                listener.onNodeDetached(this, node)
            }
        }

        /**
         * Reports window attachment only, whether or not a node has rendered.
         */
        fun isAttached(): Boolean {
            val patchProxyResult = PatchProxy.proxy0Para(this, ViewHolder::class.java, 3841)
            if (patchProxyResult.isSupported) return patchProxyResult.result as Boolean
            return attached
        }

    }
}
