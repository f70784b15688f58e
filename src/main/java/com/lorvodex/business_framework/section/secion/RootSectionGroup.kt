/*
 * A section group whose view is a rootView assigned from outside and whose scopeNode and scope
 * come from lazies set before use; reading any of them before assignment throws, and the group
 * always reports that it can show.
 */
package com.lorvodex.business_framework.section.secion

import android.view.View
import android.view.ViewGroup
import com.qualenex.diandian.R
import com.lorvodex.business_framework.koinscope.ScopeNode
import com.lorvodex.business_framework.koinscope.dependencyTreeOf
import com.lorvodex.business_framework.section.context
import org.koin.core.scope.Scope

abstract class RootSectionGroup : SectionGroup() {

    /**
     * Final so subclasses cannot replace the externally supplied root view.
     */
    final override fun createSectionView(group: ViewGroup?): View {
        return rootView
    }

    lateinit var rootView: View

    lateinit var scopeNodeLazy: Lazy<*>

    lateinit var scopeLazy: Lazy<*>

    @Suppress("UNCHECKED_CAST")
    override val scopeNode: ScopeNode
        get() {
            return scopeNodeLazy.value as ScopeNode
        }

    @Suppress("UNCHECKED_CAST")
    override val scope: Scope
        get() {
            return scopeLazy.value as Scope
        }

    override fun onInitViews() {
        if (context.isDebug()) {
            // In debug builds the root view carries a dump of this group's Koin dependency tree.
            rootView.setTag(R.id.koin_dependency_tree, this.dependencyTreeOf())
        }
    }

    override fun computeCanShow(): Boolean {
        return true
    }

    companion object {
        /**
         * JvmField exposes the view tag id as a plain static field to Java callers.
         */
        @JvmField
        val viewSectionActionDispatcherId = R.id.view_section_action_dispatcher
    }
}
