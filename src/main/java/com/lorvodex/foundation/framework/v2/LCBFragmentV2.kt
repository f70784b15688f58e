/*
 * Builds a fragment's view from a component through a subclass-supplied linker and turns fragment
 * callbacks into Rx streams. Before the view is created, a component must be registered, either in
 * the static map (deprecated path) or in a map tagged on the parent view group. onCreateView
 * resolves the component, calls createLinker, attaches the linker and returns the linker's view.
 * Lifecycle callbacks push events into behavior subjects that back the scope provider, so
 * AutoDispose ends subscriptions at the matching event. onSaveInstanceState puts a deprecated-path
 * component back into the static map so that a recreated view can find it again.
 */
package com.lorvodex.foundation.framework.v2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.uber.autodispose.lifecycle.CorrespondingEventsFunction
import com.uber.autodispose.lifecycle.LifecycleEndedException
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.lorvodex.foundation.core.R
import com.lorvodex.foundation.framework.v2.result.OnActivityResultBean
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.HashSet
import java.util.LinkedHashMap
import kotlin.LazyThreadSafetyMode

/**
 * Fragment whose view is built by a [ViewLinker] created from a component,
 * and which exposes its lifecycle as a scope provider.
 */
abstract class LCBFragmentV2<C : Any> : Fragment(), LifecycleScopeProvider<Lifecycle.Event> {

    /**
     * Holds the latest lifecycle event, which peekLifecycle reads and new subscribers receive at
     * once. It stays empty until onCreate runs.
     */
    private val lifecycleSubject = BehaviorSubject.create<Lifecycle.Event>()

    /**
     * Fed only by onHiddenChanged: it emits true when the fragment is hidden and false when it is
     * shown again.
     */
    private val hiddenChanges = BehaviorSubject.create<Boolean>()

    /**
     * support extra lifecycle tracking, such as [onActivityCreated] and [onViewCreated]
     */
    private val extraLifecycleSubject = BehaviorSubject.create<ExtraLifeCycleEvent>()

    /**
     * Resolved in onCreateView from one of the two registration maps and passed to createLinker.
     */
    private var component: C? = null

    /**
     * Set only when onCreateView finds a component. Its view is what onCreateView returns.
     */
    var linker: ViewLinker<*, *, *, *>? = null

    @Deprecated(message = "Deprecated to simplify the arg", replaceWith = ReplaceWith("withComponent(valueCreator: () -> C, parent: ViewGroup)"))
    fun withComponent(component: C) : LCBFragmentV2<C> {
        return withComponent(ComponentWrapper(component))
    }

    /**
     * Stores the component in a map tagged on [parent], keyed by the component's hash code,
     * and keeps that key in the arguments.
     */
    fun withComponent(component: C, parent: ViewGroup): LCBFragmentV2<C> {
        // The map lives on the parent's tag, so every fragment registered against the same parent
        // shares it, and lookups in onCreateView do not remove entries.
        var set = parent.getTag(R.id.lcb_parent_component) as? MutableMap<Int, C>
        if (set == null) {
            set = mutableMapOf()
            parent.setTag(R.id.lcb_parent_component, set)
        }
        if (arguments == null) {
            arguments = Bundle()
        }
        arguments?.putInt(COMPONENT_KEY_V2, component.hashCode())
        // The hash code is the only key, so two components with equal hash codes overwrite each
        // other here.
        set[component.hashCode()] = component
        return this
    }

    private fun withComponent(componentWrapper: ComponentWrapper): LCBFragmentV2<C> {
        if (arguments == null) {
            arguments = Bundle()
        }
        // ComponentWrapper does not override hashCode, so the key is the wrapper's identity hash,
        // not the component's.
        arguments?.putInt(COMPONENT_KEY, componentWrapper.hashCode())
        componentMap[componentWrapper.hashCode()] = componentWrapper
        return this
    }

    /**
     * Created on first use without locking. It holds one subject per call to onActivityResults
     * until that stream is disposed.
     */
    private val onActivityResultPublishSubjectSet : HashSet<PublishSubject<OnActivityResultBean>> by lazy(LazyThreadSafetyMode.NONE) {
        HashSet<PublishSubject<OnActivityResultBean>>()
    }

    @CallSuper
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        extraLifecycleSubject.onNext(ExtraLifeCycleEvent.ON_ACTIVITY_CREATED)
    }

    @CallSuper
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val subjects = onActivityResultPublishSubjectSet
        if (subjects.isNotEmpty()) {
            // Iterates a copy so that a subscriber disposing inside onNext can remove its subject
            // without disturbing the loop.
            for (subject in subjects.toList()) {
                subject.onNext(OnActivityResultBean(requestCode, resultCode, data))
            }
        }
    }

    fun onActivityResults(): Observable<OnActivityResultBean> {
        // Each call gets its own subject, registered immediately. Results that arrive before
        // anyone subscribes are lost, because publish subjects do not replay.
        val subject = PublishSubject.create<OnActivityResultBean>()
        onActivityResultPublishSubjectSet.add(subject)
        // Disposing removes the subject from the set. hide stops callers from casting the stream
        // back to a subject and emitting into it.
        return subject.doOnDispose {
            removeResultSubject(subject)
        }.hide()
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(Lifecycle.Event.ON_CREATE)
    }

    @CallSuper
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (container != null) {
            // The static entry is removed when found, so each stored wrapper feeds only one view
            // creation.
            val cp = arguments?.getInt(COMPONENT_KEY)?.let { key ->
                (componentMap.remove(key) as? ComponentWrapper)?.component as? C
            }
            // If the static map had nothing, the earlier component is kept only while the
            // arguments carry the deprecated key. For example, a view rebuilt on the same instance
            // after onDestroyView reuses it.
            component = cp ?: component.takeIf { arguments?.containsKey(COMPONENT_KEY) == true }
            if (component == null) {
                // Falls back to the container's tag map. This succeeds only if the container is
                // the same view group that was passed to withComponent.
                component = arguments?.getInt(COMPONENT_KEY_V2)?.let {
                    // find v2
                    val set = container.getTag(R.id.lcb_parent_component) as? MutableMap<Int, C>
                    set?.get(it)
                }
            }
            component?.let {
                linker = createLinker(container, it).also { it.attachWithClassName(savedInstanceState) }
            }
        }
        // Without a container or a component, no linker is created and the fragment returns a null
        // view.
        return linker?.view
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        lifecycleSubject.onNext(Lifecycle.Event.ON_DESTROY)
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        linker?.detach()
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        lifecycleSubject.onNext(Lifecycle.Event.ON_PAUSE)
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(Lifecycle.Event.ON_RESUME)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores a fresh wrapper under the original key, so a fragment restored with the same
        // arguments finds the component in onCreateView.
        if (arguments?.containsKey(COMPONENT_KEY) == true) {
            // save the component to the static map
            arguments?.getInt(COMPONENT_KEY)?.let {
                component?.let { comp ->
                    componentMap[it] = ComponentWrapper(comp)
                }
            }
        }
        linker?.saveState(outState)
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(Lifecycle.Event.ON_START)
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        lifecycleSubject.onNext(Lifecycle.Event.ON_STOP)
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        extraLifecycleSubject.onNext(ExtraLifeCycleEvent.ON_VIEW_CREATED)
    }

    override fun peekLifecycle(): Lifecycle.Event? {
        // Returns null before onCreate has emitted.
        return lifecycleSubject.value
    }

    /**
     * create [ViewLinker]
     */
    abstract fun createLinker(parentViewGroup: ViewGroup, component: C): ViewLinker<*, *, *, *>

    override fun correspondingEvents(): CorrespondingEventsFunction<Lifecycle.Event> {
        return CorrespondingEventsFunction<Lifecycle.Event> { event -> correspondingEvent(event) }
    }

    fun extraLifecycle(): Observable<ExtraLifeCycleEvent> {
        // Late subscribers receive the last extra event, such as ON_VIEW_CREATED, straight away.
        return extraLifecycleSubject.hide()
    }

    fun hiddenChanges(): Observable<Boolean> {
        return hiddenChanges.hide()
    }

    override fun lifecycle(): Observable<Lifecycle.Event> {
        return lifecycleSubject.hide()
    }

    @CallSuper
    override fun onHiddenChanged(hidden: Boolean) {
        hiddenChanges.onNext(hidden)
    }

    /**
     * Holds a component registered through the deprecated [withComponent].
     */
    class ComponentWrapper(@JvmField val component: Any)

    /**
     * Maps each start event to the event that ends it. A subscription made after ON_RESUME is
     * disposed at ON_PAUSE, and one made after ON_PAUSE is disposed at ON_STOP. ON_DESTROY and any
     * other event throw, so binding after destruction fails.
     */
    private fun correspondingEvent(event: Lifecycle.Event): Lifecycle.Event {
        return when (event) {
            Lifecycle.Event.ON_CREATE -> Lifecycle.Event.ON_DESTROY
            Lifecycle.Event.ON_START -> Lifecycle.Event.ON_STOP
            Lifecycle.Event.ON_RESUME -> Lifecycle.Event.ON_PAUSE
            Lifecycle.Event.ON_PAUSE -> Lifecycle.Event.ON_STOP
            Lifecycle.Event.ON_STOP -> Lifecycle.Event.ON_DESTROY
            else -> throw LifecycleEndedException("Cannot bind outside lifecycle.")
        }
    }

    private fun removeResultSubject(subject: PublishSubject<OnActivityResultBean>) {
        onActivityResultPublishSubjectSet.remove(subject)
    }

    companion object {
        private const val COMPONENT_KEY = "component"

        private const val COMPONENT_KEY_V2 = "component_v2"

        /**
         * Static and shared by every instance, so entries that onCreateView does not remove
         * outlive their fragments until they are replaced.
         */
        private val componentMap = LinkedHashMap<Int, Any>()
    }
}
