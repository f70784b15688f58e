/*
 * Runs a section that owns child sections and passes each lifecycle callback (parse, pre-bind and
 * post-bind, refresh, update, clear, recycle, attach and detach) to its children after handling
 * itself. Children are found once from SectionPlaceHolderView nodes in the group's inflated view
 * tree, or added and removed at runtime. They are kept sorted by descending priority and must have
 * unique ids. Removal tears a child down, takes its view out, and sends Section views to the view
 * cache. The Task runnables carry arguments for the main-thread add and remove calls and write the
 * outcome into a Ref.ObjectRef.
 */
package com.lorvodex.business_framework.section.secion

import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.MainThread
import com.lorvodex.business_framework.koinscope.IDynamicParentScope
import com.lorvodex.business_framework.koinscope.ScopeNode
import com.lorvodex.business_framework.section.flattenViewTree
import com.lorvodex.business_framework.section.getResourceNameOrEmpty
import com.lorvodex.business_framework.section.removeViewRecursively
import com.lorvodex.business_framework.section.view.SectionPlaceHolderView
import com.lorvodex.business_framework.viewpreloader.viewcache.ViewCacheManager
import com.lorvodex.business_framework.viewpreloader.viewcache.cacheViewByTag
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import kotlin.jvm.internal.Ref

abstract class SectionGroup : AbsSection(), IDynamicParentScope {
    /**
     * Set by tryCreateChildSectionFromView so the view tree is scanned for placeholders only once,
     * even though onPostBind runs again on every refresh.
     */
    var childSectionsCreated = false
    /**
     * Kept ordered by descending dataParserConfig.priority through sortSection, so every fan-out
     * loop reaches higher-priority children first.
     */
    val childSections = mutableListOf<AbsSection>()

    override fun onParseData(data: Any, isInitBind: Boolean) {
        parseData(data, isInitBind)
        childSections.forEach {
            it.onParseData(data, isInitBind)
        }
    }

    /**
     * When canShow is false, only this group is hidden: children get no pre-bind and
     * onShowFinished is skipped.
     */
    override fun onPreBind() {
        if (canShow()) {
            bindDataIfNeeded()
            childSections.forEach {
                it.onPreBind()
            }
            onShowFinished()
        } else {
            setSectionVisible(false)
        }
    }

    open fun onShowFinished() {
    }

    /**
     * initSectionIgnoreCanShow always runs; createView must come before
     * tryCreateChildSectionFromView, which scans requireSectionView for placeholders.
     */
    override fun onPostBind() {
        initSectionIgnoreCanShow()
        if (canShow()) {
            createView()
            tryCreateChildSectionFromView()
            initView()
            childSections.forEach {
                it.onPostBind()
            }
        }
    }

    /**
     * Post-bind runs before pre-bind so the view and child sections exist before data is bound. If
     * the context is not enabled and the view is already attached but attachedFlag is not true,
     * the attach hook is fired here by hand.
     */
    final override fun onRefreshData() {
        onPostBind()
        onPreBind()
        if (!sectionContext.isEnabled() && sectionViewNullable?.isAttachedToWindow == true && attachedFlag != true) {
            onAttachHook()
        }
    }

    /**
     * After the first bind, updates take the payload path through onVisibleSection; before it, a
     * full refresh runs.
     */
    final override fun onUpdateData() {
        if (dataBound) {
            onVisibleSection()
        } else {
            onRefreshData()
        }
    }

    final override fun onClearData() {
        onSectionDestroyed()
        childSections.forEach {
            it.onClearData()
        }
    }

    final override fun onRecycle() {
        onMoveToRecycle()
        childSections.forEach {
            it.onRecycle()
        }
    }

    /**
     * Attach and detach reach children only once this group has bound data.
     */
    final override fun onAttachHook() {
        if (dataBound) {
            onViewAttached()
            childSections.forEach { it.onAttachHook() }
        }
    }

    final override fun onDetachHook() {
        if (dataBound) {
            onViewDetached()
            childSections.forEach { it.onDetachHook() }
        }
    }

    @MainThread
    fun addChildSection(sectionPlaceHolderView: SectionPlaceHolderView, layoutParams: ViewGroup.LayoutParams, index: Int): Boolean {
        // The cast throws if the section view is not a ViewGroup.
        val viewGroup = requireSectionView() as ViewGroup
        // Duplicates are matched by placeholder id against each child's sectionId; on a match,
        // nothing changes and false is returned.
        if (childSections.any { it.sectionId == sectionPlaceHolderView.id }) {
            XHSLog.errorAppLog(
                "section",
                "已经添加了相同的section了 ${getResourceNameOrEmpty(sectionPlaceHolderView.id)}"
            )
            return false
        }

        val section = SectionFactoryHolder.createSection(sectionPlaceHolderView, sectionContext, this)
        this.childSections.add(section)
        sortSection()
        // Throws if the new child still collides with another sectionId.
        checkDuplicateSectionIds()

        // Without sectionData, the child is only registered; it is not parsed, its view is not
        // inserted, and it is not bound here.
        sectionData?.let { data ->
            //parse
            section.onParseData(data, false)
            //addView
            if (section.sectionViewNullable != null) {
                // Inserted at the caller's index; if the child made no view of its own, the
                // placeholder itself is put back at that index.
                viewGroup.addView(section.sectionViewNullable, index, layoutParams)
            } else {
                //重新addview
                viewGroup.addView(sectionPlaceHolderView, index, layoutParams)
            }

            //bind，正在payload分发过程中时交给父亲分发
            if (state == SectionState.BIND_DATA) {
                // BIND_DATA and any other non-payload state refresh the child at once; only
                // BIND_DATA_PAYLOAD leaves it to the parent's ongoing dispatch.
                section.onRefreshData()
            } else if (state == SectionState.BIND_DATA_PAYLOAD) {
                XHSLog.debugAppLog(
                    "section",
                    "payload的过程中跳过，因为添加完section后，父亲会完成分发"
                )
            } else {
                section.onRefreshData()
            }
        }
        requireSectionView().requestLayout()
        return true
    }

    @MainThread
    fun _removeAllChildSections() {
        // Each child is destroyed before the list is cleared, so the list is not modified during
        // iteration.
        childSections.forEach {
            destroyChildSection(it)
        }
        childSections.clear()
        requireSectionView().requestLayout()
    }

    /**
     * All lateinit fields must be set before run, or it throws
     * UninitializedPropertyAccessException; read result.element only after run.
     */
    class AddChildSectionTask : Runnable {
        lateinit var group: SectionGroup
        lateinit var result: Ref.ObjectRef<Boolean>
        lateinit var view: SectionPlaceHolderView
        lateinit var params: ViewGroup.LayoutParams
        var index: Int = 0
        override fun run() {
            result.element = group.addChildSection(view, params, index)
        }
    }


    fun removeAllChildSections() {
        // Hands the removal to LightExecutor.runOnMainThread instead of running it on the caller's
        // thread.
        LightExecutor.runOnMainThread(object : Runnable {
            override fun run() {
                _removeAllChildSections()
            }
        })
    }

    /**
     * 删除匹配到的Section
     * matchRule 通过它可以多条件筛选
     */
    fun _removeChildSection(@IdRes id: Int, matchRule: (AbsSection) -> Boolean = { true }): Boolean {
        // Matches on the child's view id, not on sectionId as addChildSection does; a child with
        // no view never matches, and only the first match is removed.
        val section = childSections.find {
            it.sectionViewNullable?.id == id && matchRule(it)
        }
        if (section != null) {
            this.childSections.remove(section)
            destroyChildSection(section)
            requireSectionView().requestLayout()
            return true
        }
        return false
    }

    class RemoveChildSectionTask : Runnable {
        lateinit var group: SectionGroup
        lateinit var result: Ref.ObjectRef<Boolean>
        var id: Int = 0
        override fun run() {
            // Uses the default matchRule, so any direct child whose view has this id is removed.
            result.element = group._removeChildSection(id)
        }
    }

    /**
     * _removeChildSectionTraversal，遍历匹配到的Section
     * matchRule 通过它可以多条件筛选
     */
    @MainThread
    fun _removeChildSectionTraversal(
        @IdRes id: Int,
        matchRule: (AbsSection) -> Boolean,
        reportAllMatchTypeSectionId: Boolean
    ): Boolean {
        // Depth-first search: this group's direct children are tried first, then nested groups in
        // list order; it stops at the first removal.
        if (_removeChildSection(id, matchRule)) {
            return true
        }
        //recursive
        this.childSections
            .asSequence()
            .filterIsInstance<SectionGroup>()
            .forEach {
                if (it._removeChildSectionTraversal(id, matchRule, reportAllMatchTypeSectionId)) {
                    return true
                }
            }
        return false
    }

    class RemoveChildSectionTraversalTask : Runnable {
        lateinit var group: SectionGroup
        lateinit var result: Ref.ObjectRef<Boolean>
        var id: Int = 0
        lateinit var matchRule: (AbsSection) -> Boolean
        var reportAllMatchTypeSectionId: Boolean = false
        override fun run() {
            result.element = group._removeChildSectionTraversal(id, matchRule, reportAllMatchTypeSectionId)
        }
    }

    fun destroyChildSection(section: AbsSection) {
        if (section is SectionGroup) {
            // Nested groups empty their own children first, through the main-thread executor.
            section.removeAllChildSections()
        }
        // Teardown order is detach, recycle, then destroy, before the view is removed from this
        // group's tree.
        section.onViewDetached()
        section.onMoveToRecycle()
        section.onSectionDestroyed()
        section.sectionViewNullable?.let {
            (requireSectionView() as ViewGroup).removeViewRecursively(it)
        }
        // Only Section instances have their view handed to ViewCacheManager.
        if (section is Section) {
            ViewCacheManager.cacheViewByTag(section.sectionViewNullable)
        }
    }

    /**
     * A match rule that accepts every section.
     */
    class MatchAllSections : (AbsSection) -> Boolean {
        override fun invoke(section: AbsSection): Boolean {
            return true
        }
    }

    //按优先级从高到低排列子section
    internal fun sortSection() {
        if (childSections.size > 1) {
            // sortByDescending is stable, so priorities 1, 5, 5 become 5, 5, 1 and the two 5s keep
            // their insertion order.
            childSections.sortByDescending {
                it.dataParserConfig.priority
            }
        }
    }

    /**
     * 完成view到Section的创建
     * 每个Section是一个ViewPlaceHolder
     * 如果是View作为父容器，就会一直查找
     */
    internal fun tryCreateChildSectionFromView() {
        if (childSectionsCreated) {
            return
        }
        childSectionsCreated = true

        // Every SectionPlaceHolderView in the flattened tree becomes a child whose parent is this
        // group.
        val childSections = requireSectionView().flattenViewTree()
            .asSequence()
            .filter { it is SectionPlaceHolderView }
            .filterIsInstance<SectionPlaceHolderView>()
            .map {
                SectionFactoryHolder.createSection(it, sectionContext, this)
            }
            .toList()

        this.childSections.addAll(childSections)
        sortSection()
        checkDuplicateSectionIds()

        // New children are parsed with the current data but not bound; onPostBind binds them right
        // after this call.
        sectionData?.let { data ->
            this.childSections.forEach {
                it.onParseData(data, false)
            }
        }
    }

    fun onVisibleSection() {
        if (canShow()) {
            // Payload path: this group binds its payload, then each child runs onUpdateData, which
            // picks payload or full refresh by its own dataBound flag.
            bindDataPayload()
            childSections.forEach {
                it.onUpdateData()
            }
        } else {
            setSectionVisible(false)
        }
    }

    override fun createSectionView(viewGroup: ViewGroup?): View {
        // Throws only when paramHolder has no placeholder view or inflateView returns null.
        return paramHolder.placeHolderView?.inflateView()
            ?: throw Exception("you must override onCreateView or parse layoutId for SectionGroupPlaceHolderView")
    }

    /**
     * 检查是否有重复的子section的id
     */
    internal fun checkDuplicateSectionIds() {
        // For ids a, b, a, the second a fails seen.add and is logged; the throw comes after the
        // loop, so every duplicate is logged first.
        val sectionIDS = childSections.map { it.sectionId }
        val seen = HashSet<Int>()
        var duplicateError = false
        for (i in sectionIDS) {
            if (!seen.add(i)) {
                XHSLog.errorAppLog(
                    "section",
                    getResourceNameOrEmpty(i) + "重复，父Section${this.javaClass.simpleName}"
                )
                duplicateError = true
            }
        }

        if (duplicateError) {
            throw Exception("${this.javaClass.simpleName} 的子sectionId重复了")
        }
    }

    //region child section scope

    private val scopeNodeLazy: Lazy<ScopeNode> = lazy {
        // Built on first access of scopeNode and linked to the enclosing group's scopeNode, which
        // is null when paramHolder has no group.
        ScopeNode(
            lifecycleOwner,
            this,
            sectionContext.scopeDefinition,
            sectionContext.scopeDefinitions,
            paramHolder.group?.scopeNode
        )
    }

    override val scopeNode: ScopeNode
        get() = scopeNodeLazy.value
    //endregion
}
