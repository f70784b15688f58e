/*
 * Bundles what a section needs from its host: lifecycle owner, context, action dispatcher,
 * analytics manager, Koin scope settings, a model store and lifecycle-bound scope providers. The
 * dispatcher, analytics and fragment defaults derive from the owner. During construction it looks
 * up the fragment's and the context's own action dispatchers. When found, it stores them in
 * attributeHolder, where the getter extensions read them back.
 */
package com.lorvodex.business_framework.section.context

import android.content.Context
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.business_framework.action_dispatcher.findActionDispatcher
import com.lorvodex.business_framework.action_dispatcher.findFragmentActionDispatcher
import com.lorvodex.business_framework.koinscope.ScopeNode
import com.lorvodex.business_framework.section.analyse.AnalyseManager
import com.lorvodex.business_framework.section.dataflow.SectionModelStore
import com.lorvodex.business_framework.section.recycleview.SectionViewHolder
import com.lorvodex.business_framework.section.secion.LifecycleScopeProviderWrapper
import org.koin.dsl.ScopeDSL

class SectionContext(
    val lifeCycleOwner: LifecycleOwner,
    val rootModelClass: Class<*>,
    val context: Context,
    val actionDispatcher: ActionDispatcher = ActionDispatcher(context = context, fragment = lifeCycleOwner as? Fragment),
    val analyseManager: AnalyseManager = AnalyseManager(lifeCycleOwner),
    val scopeNode: ScopeNode? = null,
    val scopeDefinition: (ScopeDSL.() -> Unit)? = null,
    val scopeDefinitions: List<ScopeDSL.() -> Unit>? = null,
    private val enabled: Boolean = false,
    var viewHolder: SectionViewHolder<*>? = null,
    val fragment: Fragment? = lifeCycleOwner as? Fragment
) {

    /**
     * enabled is private and defaults to false, so this is its only reader.
     */
    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Created on first access, so the inflater is only fetched once a section inflates a view.
     */
    val layoutInflater by lazy {
        LayoutInflater.from(context)
    }
    /**
     * Built from whichever dispatcher was chosen at construction, so a custom actionDispatcher
     * argument also feeds the store.
     */
    val modelStore = SectionModelStore(actionDispatcher)

    /**
     * Must stay declared above init, which writes into it; moved below, init would reach it before
     * it is set and fail.
     */
    val attributeHolder = SectionContextAttributeHolder()

    //在 ON_DESTROY 时结束的 scope
    val destroyScopeProvider = LifecycleScopeProviderWrapper(
        lifeCycleOwner,
        LifecycleScopeProviderWrapper.LifecycleEvent.ON_DESTROY
    )

    /**
     * Uses the wrapper's default end event, unlike destroyScopeProvider above.
     */
    val scopeProvider = LifecycleScopeProviderWrapper(lifeCycleOwner)

    init {
        // When no dispatcher is found, the key stays unset and getFragmentActionDispatcher returns
        // null.
        if (fragment != null) {
            val fragmentDispatcher = fragment.findFragmentActionDispatcher()
            if (fragmentDispatcher != null) {
                setFragmentActionDispatcher(fragmentDispatcher)
            }
        }
        // This is resolved from context whether or not a fragment exists.
        val activityActionDispatcher = context.findActionDispatcher()
        if (activityActionDispatcher != null) {
            setActivityActionDispatcher(activityActionDispatcher)
        }
    }

    override fun toString(): String {
        return "rootModelClass:$rootModelClass;context:$context;actionDispatcher:$actionDispatcher"
    }
}
