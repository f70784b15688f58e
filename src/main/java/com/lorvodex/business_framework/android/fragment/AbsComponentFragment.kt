/*
 * Base fragment that assembles pluggable components when it attaches and relays its lifecycle to
 * them and to an action dispatcher. On attach it builds the internal visibility component plus
 * components named in the arguments bundle and from customComponentsFactory, then calls onAttach
 * on each; onViewCreated is forwarded the same way. Every lifecycle and visibility change is also
 * sent as an action through fragmentActionDispatcher up the hierarchy. setParentScopeNode and
 * setComponents write into the arguments, so they must run before attach and before scopeNode is
 * first read, because both results are built only once.
 */
package com.lorvodex.business_framework.android.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.business_framework.action_dispatcher.requireFragmentActionDispatcher
import com.lorvodex.business_framework.android.activity.ITagHolder
import com.lorvodex.business_framework.android.fragment.innercomponent.FragmentVisibleDetectComponent
import com.lorvodex.business_framework.android.fragment.innercomponent.IVisibilityFragment
import com.lorvodex.business_framework.koinscope.IDynamicParentScope
import com.lorvodex.business_framework.koinscope.ScopeNode
import com.lorvodex.business_framework.section.secion.LifecycleScopeProviderWrapper
import com.lorvodex.spi.service.getService
import org.koin.core.component.KoinScopeComponent
import org.koin.core.scope.Scope

open class AbsComponentFragment : Fragment(), IVisibilityFragment, KoinScopeComponent, IDynamicParentScope, ITagHolder {

    /**
     * Both lists stay null until buildComponent runs, so with enableBuildComponent false
     * doOnAllComponents visits nothing.
     */
    private var components: List<FragmentComponent>? = null
    private var innerComponents: List<InnerFragmentComponent>? = null
    private var parentScopeNode: ScopeNode? = null

    val logName = "${javaClass.simpleName}@${hashCode()}"

    override val tagHolder: MutableMap<Any, Any> = mutableMapOf()

    var enableBuildComponent = true

    val fragmentVisibleDetectComponent: FragmentVisibleDetectComponent by lazy { FragmentVisibleDetectComponent(this) }

    val lifecycleScopeProvider: LifecycleScopeProviderWrapper by lazy { LifecycleScopeProviderWrapper(this) }

    val disposeUntilDestroyedScopeProvider: LifecycleScopeProviderWrapper by lazy {
        LifecycleScopeProviderWrapper(this, LifecycleScopeProviderWrapper.LifecycleEvent.ON_DESTROY)
    }

    open val customComponentsFactory: List<IFragmentComponentFactory> = emptyList()

    /**
     * Built on first access and never rebuilt, so a parent set later through setParentScopeNode is
     * ignored.
     */
    override val scopeNode: ScopeNode by lazy {
        val parentScopeID = arguments?.getString(KEY_PARENT_SCOPE_ID)
        /**
         * 如果没有手动指定父容器，就将activity中的父容器作为当前容器的父容器
         */
        val parentScopeNode = if (this.parentScopeNode == null && parentScopeID == null) {
            (requireActivity() as? IDynamicParentScope)?.scopeNode
        } else {
            this.parentScopeNode
        }
        // A parent scope id stored in the arguments is resolved through Koin
        val parentScope: Scope? = if (parentScopeID != null) {
            getKoin().getScope(parentScopeID)
        } else {
            null
        }

        ScopeNode(this, this, parentScopeNode = parentScopeNode, parentScope = parentScope)
    }

    /**
     * The inflater parameter is not used; the fragment's own layoutInflater inflates without
     * attaching to container.
     */
    fun inflateToView(id: Int, inflater: LayoutInflater, container: ViewGroup?): View? = layoutInflater.inflate(id, container, false)

    val fragmentActionDispatcher: ActionDispatcher by lazy {
        requireFragmentActionDispatcher()
    }

    /**
     * Called once per attach when enabled; each call replaces both lists, dropping earlier
     * components.
     */
    private fun buildComponent() {
        innerComponents = listOf(
            fragmentVisibleDetectComponent
        )
            .sortedByDescending { it.priority }

        val builtComponents = mutableListOf<FragmentComponent>()
        val buildByBundleComponents = buildComponentsFromBundle()
        if (buildByBundleComponents != null) {
            builtComponents.addAll(buildByBundleComponents)
        }
        builtComponents.addAll(
            customComponentsFactory.map {
                it.createFragmentComponent(this)
            }
        )

        // The sort is stable, so equal priorities keep bundle components ahead of custom ones:
        // bundle A=1 with custom B=5 and C=1 gives B, A, C.
        components = builtComponents.sortedByDescending { it.priority }
    }

    /**
     * Returns null rather than an empty list when there are no arguments or no name list.
     */
    private fun buildComponentsFromBundle(): List<FragmentComponent>? {
        var builtComponents: MutableList<FragmentComponent>? = null
        val arguments = arguments
        if (arguments != null) {
            val componentNames = arguments.getStringArrayList(KEY_FRAGMENT_COMPONENTS)
            if (componentNames != null) {
                builtComponents = mutableListOf()
                for (componentName in componentNames) {
                    val fragmentComponentFactory =
                        IFragmentComponentFactory::class.getService(componentName!!)!!
                    builtComponents.add(fragmentComponentFactory.createFragmentComponent(this))
                }
            }
        }
        return builtComponents
    }

    /**
     * Inner components run before the regular ones, each group in descending priority.
     */
    fun doOnAllComponents(block: (component: FragmentComponent) -> Unit) {
        innerComponents?.forEach {
            block.invoke(it)
        }
        components?.forEach {
            block.invoke(it)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (enableBuildComponent) {
            buildComponent()
            doOnAllComponents { it.onAttach() }
        }
        // Sent even when components were not built, so listeners still see the attach.
        sendAction(FragmentAction.OnAttachAction())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        doOnAllComponents {
            it.onViewCreated(view, savedInstanceState)
        }
        sendAction(FragmentAction.OnViewCreateAction(view))
    }

    /**
     * Only an action is sent here; components receive no direct callback for view destruction or
     * detach.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        sendAction(FragmentAction.OnDestroyViewAction())
    }

    override fun onDetach() {
        super.onDetach()
        sendAction(FragmentAction.OnDetachAction())
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        sendAction(InnerFragmentAction.OnHiddenChangedAction(hidden))
    }

    /**
     * Deprecated framework callback, still relayed so the visibility component can follow legacy
     * pager paging.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        sendAction(InnerFragmentAction.OnSetUserVisibleHintAction(isVisibleToUser))
    }

    fun sendAction(action: FragmentAction) {
        fragmentActionDispatcher.sendActionWithHierarchy(action)
    }

    /**
     * Argument precedence: the passed bundle, else the existing arguments, else a new Bundle; the
     * scope id is stored so it outlives this field.
     */
    internal fun setParentScopeNode(scopeNode: ScopeNode, arguments: Bundle?) {
        val bundle = arguments ?: this.arguments ?: Bundle()
        bundle.putString(KEY_PARENT_SCOPE_ID, scopeNode.scope.id)
        this.arguments = bundle
        this.parentScopeNode = scopeNode
    }

    /**
     * Stores only names; they are resolved into components in buildComponentsFromBundle at attach.
     */
    internal fun setComponents(componentNames: ArrayList<String>, arguments: Bundle?) {
        val bundle = arguments ?: this.arguments ?: Bundle()
        bundle.putStringArrayList(KEY_FRAGMENT_COMPONENTS, componentNames)
        this.arguments = bundle
    }

    @Deprecated("")
    override fun getUserVisibleHint(): Boolean {
        return super.getUserVisibleHint()
    }

    /**
     * Reads the visibility component's own state rather than the framework's isVisible.
     */
    override fun isVisibleToUser(): Boolean = fragmentVisibleDetectComponent.isVisible

    companion object {
        const val KEY_FRAGMENT_COMPONENTS = "fragment_component"
        const val KEY_PARENT_SCOPE_ID = "parent_scope_id"
    }
}
