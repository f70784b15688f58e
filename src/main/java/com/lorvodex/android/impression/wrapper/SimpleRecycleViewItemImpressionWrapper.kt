/*
 * Tracks item impressions in a RecyclerView by building an ImpressionHelper whose filter,
 * distinct-key, duplicate and impression hooks are each routed to a per-item rule. A RecyclerView
 * must be attached with attachRecyclerView before startImpression has any effect; startImpression
 * builds and binds a helper, and stopImpression unbinds and drops it. Each hook looks up the
 * adapter item at the position, resolves its rule and runs the rule under invokeSafely, which
 * returns a fallback value on a RuntimeException. onScrollIdle pushes the current laid-out
 * position range to the helper at once.
 */
package com.lorvodex.android.impression.wrapper

import android.content.Context
import android.view.View
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.lorvodex.android.impression.ImpressionHelper
import com.lorvodex.android.impression.multitypeadater.IImpressionHolder
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.xhs.log.XHSLog

class SimpleRecycleViewItemImpressionWrapper(
    context: Context,
    private val wrapperId: Long,
) {
    /**
     * Keyed by exact item class; findSuperclassRule also walks the item's superclass chain through
     * this map.
     */
    private val ruleMap = mutableMapOf<Class<*>, IRecycleViewItemImpressionRule<*>>()

    private var defaultRule: IRecycleViewItemImpressionRule<*>? = null

    private var recyclerView: RecyclerView? = null

    private var helper: ImpressionHelper<Any>? = null

    private var started = false

    /**
     * An item passes only if its rule's filter is true and this filter is not false, so leaving it
     * null passes every item the rule accepts.
     */
    private var filter: ((position: Int, view: View) -> Boolean)? = null

    init {
        // Only a context that implements LifecycleOwner gets the automatic stop on destroy; any
        // other context depends on stopImpression or release being called.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    stopImpression()
                }
            })
        }
    }

    @Synchronized
    fun startImpression() {
        if (started) return
        // started is set only after a RecyclerView is known, so a call made before
        // attachRecyclerView does nothing and can simply be repeated later.
        val attachedRecyclerView = recyclerView ?: return
        started = true
        helper = createImpressionHelper(attachedRecyclerView).apply { bind() }
    }

    private fun createImpressionHelper(recyclerView: RecyclerView): ImpressionHelper<Any> {
        return ImpressionHelper<Any>(recyclerView)
            .withDelay(wrapperId)
            .build()
            .withFilter filter@{ position, view ->
                val item = getItemAt(recyclerView, position) ?: return@filter false
                val rule = resolveRule(recyclerView, position, view, item) ?: return@filter false
                invokeSafely(false) {
                    rule.impressionFilter(item, position, view) && filter?.invoke(position, view) != false
                }
            }
            .withDistinctKey { position, view ->
                val item = getItemAt(recyclerView, position) ?: return@withDistinctKey INVALID_ID
                val rule = resolveRule(recyclerView, position, view, item) ?: return@withDistinctKey INVALID_ID
                invokeSafely(INVALID_ID) {
                    rule.getUniqueId(item)
                }
            }
            .withCallback { position, view, _ ->
                val item = getItemAt(recyclerView, position) ?: return@withCallback
                val rule = resolveRule(recyclerView, position, view, item) ?: return@withCallback
                invokeSafely(Unit) {
                    rule.whenDuplicate(item, position, view)
                }
            }
            .addCallback { position, view ->
                val item = getItemAt(recyclerView, position) ?: return@addCallback
                val rule = resolveRule(recyclerView, position, view, item) ?: return@addCallback
                invokeSafely(Unit) {
                    rule.invokeImpression(item, position, view)
                }
            }
    }

    fun onScrollIdle() {
        // Passes false, so the range goes to impressRange rather than impressRangeDelayed.
        reportVisibleItems(false)
    }

    @MainThread
    fun attachRecyclerView(d: RecyclerView) {
        // Re-attaching the same view is ignored; a different view stops the current helper but
        // does not rebind it, so startImpression has to be called again.
        if (recyclerView === d) return
        if (started) {
            stopImpression()
        }
        recyclerView = d
    }

    @Synchronized
    fun stopImpression() {
        // The started flag makes repeated stops harmless.
        if (!started) return
        started = false
        helper?.unbind()
        helper = null
    }

    private fun reportVisibleItems(withDelay: Boolean) {
        val attachedRecyclerView = recyclerView ?: return
        val layoutManager = attachedRecyclerView.layoutManager ?: return
        if (layoutManager.childCount == 0) return
        // The range comes from the first and last laid-out children, e.g. children at positions 4
        // through 9 give impressRange(4, 9).
        val startPos = layoutManager.getChildAt(0)?.let(layoutManager::getPosition) ?: return
        val endPos = layoutManager.getChildAt(layoutManager.childCount - 1)?.let(layoutManager::getPosition) ?: return
        // If the first child's position is above the last child's, nothing is reported.
        if (startPos > endPos) return
        if (withDelay) {
            helper?.impressRangeDelayed(startPos, endPos)
        } else {
            helper?.impressRange(startPos, endPos)
        }
    }

    private fun castRule(rule: IRecycleViewItemImpressionRule<*>): IRecycleViewItemImpressionRule<Any> {
        @Suppress("UNCHECKED_CAST")
        return rule as IRecycleViewItemImpressionRule<Any>
    }

    // Holder-provided rule first, then the item's exact class, its superclasses, and finally the default rule.
    private fun resolveRule(
        recyclerView: RecyclerView,
        position: Int,
        view: View,
        item: Any,
    ): IRecycleViewItemImpressionRule<Any>? {
        val holderRule = findViewHolderChecked(recyclerView, position, view)?.let(::getHolderRule)
        // A holder rule wins even when ruleMap has an entry for the item's class.
        return (holderRule ?: ruleMap[item.javaClass] ?: findSuperclassRule(item.javaClass) ?: defaultRule)?.let(::castRule)
    }

    private fun findViewHolderChecked(
        recyclerView: RecyclerView,
        position: Int,
        view: View,
    ): RecyclerView.ViewHolder? {
        val holder = recyclerView.findViewHolderForAdapterPosition(position)
        // The holder is accepted only if the adapter-position and layout-position lookups return
        // the same holder and its itemView is the view the helper passed in; otherwise the
        // mismatch is logged and null sends resolveRule on to the class-based rules.
        if (holder != null &&
            holder === recyclerView.findViewHolderForLayoutPosition(position) &&
            holder.itemView === view
        ) {
            return holder
        }
        val absolutePosition = holder?.absoluteAdapterPosition
        val layoutPosition = holder?.layoutPosition
        XHSLog.errorAppLog(
            TAG,
            "holder position mismatch: position=$position, absoluteAdapterPosition=$absolutePosition, layoutPosition=$layoutPosition",
        )
        return null
    }

    private fun findSuperclassRule(clazz: Class<*>): IRecycleViewItemImpressionRule<*>? {
        var currentClass: Class<*>? = clazz.superclass
        // The walk stops before Any, so a rule keyed by Any is reached here only if the item's
        // class is exactly Any; interfaces are never checked.
        while (currentClass != null && currentClass != Any::class.java) {
            ruleMap[currentClass]?.let { return it }
            currentClass = currentClass.superclass
        }
        return null
    }

    private fun getHolderRule(holder: RecyclerView.ViewHolder): IRecycleViewItemImpressionRule<*>? {
        // The rule comes from the holder itself or, for a PageViewHolder, from its page.
        return (holder as? IImpressionHolder<*>)?.getImpressionRule()
            ?: (holder as? PageViewHolder<*>)?.page?.let { page ->
                (page as? IImpressionHolder<*>)?.getImpressionRule()
            }
    }

    /**
     * Only RuntimeException is caught; an Error still propagates out of the hook.
     */
    private inline fun <T> invokeSafely(defaultValue: T, block: () -> T): T {
        return try {
            block()
        } catch (e: RuntimeException) {
            XHSLog.errorAppLogWithThrowable(TAG, "impression rule failed", e)
            defaultValue
        }
    }

    private fun getItemAt(recyclerView: RecyclerView, position: Int): Any? {
        val adapter = recyclerView.adapter ?: return null
        return when (adapter) {
            is MultiTypeAdapter -> adapter.items.getOrNull(position)
            is ConcatAdapter -> {
                // Child counts are added up to find the child holding the position: with counts 3
                // and 5, position 4 lands in the second child at local index 1.
                var start = 0
                for (childAdapter in adapter.adapters) {
                    val count = childAdapter.itemCount
                    val end = start + count
                    if (position in start until end) {
                        // A child that is not a MultiTypeAdapter yields null for its positions.
                        return (childAdapter as? MultiTypeAdapter)?.items?.getOrNull(position - start)
                    }
                    start = end
                }
                null
            }
            else -> null
        }
    }

    fun release() {
        // Same effect as stopImpression; the lifecycle observer added in init stays registered.
        stopImpression()
    }

    private companion object {
        private const val TAG = "dian-ImpressionWrapper"
        /**
         * Key returned whenever no item, rule or id could be produced.
         */
        private const val INVALID_ID = "invalid_item"
    }
}
