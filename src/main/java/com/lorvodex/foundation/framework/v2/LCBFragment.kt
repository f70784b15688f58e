/*
 * Base fragment that turns its lifecycle callbacks into an event stream, so AutoDispose
 * subscriptions end at the matching closing event. A subclass-built ViewLinker creates the view,
 * restores and saves its state, and detaches when the view is destroyed. Activity results go to
 * every open onActivityResults stream, and hide/show flags are replayed through hiddenChanges.
 */
package com.lorvodex.foundation.framework.v2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

import com.uber.autodispose.lifecycle.CorrespondingEventsFunction
import com.uber.autodispose.lifecycle.LifecycleEndedException
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.lorvodex.foundation.framework.v2.result.OnActivityResultBean

import rx.autodispose.scope.LifecycleScopeHelper

import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.util.HashSet

@Deprecated("")
abstract class LCBFragment : Fragment(), LifecycleScopeProvider<Lifecycle.Event> {

    /**
     * Holds one subject per open onActivityResults stream, and streams remove their own subject
     * when disposed. The lazy delegate uses no locking.
     */
    private val onActivityResultPublishSubjectSet: HashSet<PublishSubject<OnActivityResultBean>> by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        HashSet<PublishSubject<OnActivityResultBean>>()
    }

    var linker: ViewLinker<*, *, *, *>? = null

    private val lifecycleSubject = BehaviorSubject.create<Lifecycle.Event>()

    private val hiddenChanges = BehaviorSubject.create<Boolean>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Iterating over a copy lets a subscriber dispose inside onNext, which removes its subject
        // from the set, without breaking the loop. The empty check skips the copy when nobody
        // listens.
        onActivityResultPublishSubjectSet.takeIf { it.isEmpty().not() }?.toList()?.forEach {
            it.onNext(OnActivityResultBean(requestCode, resultCode, data))
        }
    }

    /**
     * Each call gets its own subject, so one subscriber disposing does not end the others. Results
     * that arrive before subscribing are not replayed.
     */
    fun onActivityResults(): Observable<OnActivityResultBean> {
        val publishSubject = PublishSubject.create<OnActivityResultBean>()
        onActivityResultPublishSubjectSet.add(publishSubject)
        return publishSubject.doOnDispose {
            onActivityResultPublishSubjectSet.remove(publishSubject)
        }.hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(Lifecycle.Event.ON_CREATE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null container no new linker is built, and the previous linker's view or null is
        // returned.
        container?.let {
            val localLinker = createLinker(container)
            localLinker.attachWithClassName(savedInstanceState)
            linker = localLinker
        }
        return linker?.getView()
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleSubject.onNext(Lifecycle.Event.ON_DESTROY)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The linker reference is kept after detach; the next onCreateView replaces it.
        linker?.detach()
    }

    override fun onPause() {
        super.onPause()
        lifecycleSubject.onNext(Lifecycle.Event.ON_PAUSE)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(Lifecycle.Event.ON_RESUME)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        linker?.saveState(outState)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(Lifecycle.Event.ON_START)
    }

    override fun onStop() {
        super.onStop()
        lifecycleSubject.onNext(Lifecycle.Event.ON_STOP)
    }

    abstract fun createLinker(parentViewGroup: ViewGroup): ViewLinker<*, *, *, *>

    fun hiddenChanges(): Observable<Boolean> {
        return hiddenChanges.hide()
    }

    override fun lifecycle(): Observable<Lifecycle.Event> {
        return lifecycleSubject.hide()
    }

    /**
     * Returns null until onCreate has emitted ON_CREATE.
     */
    override fun peekLifecycle(): Lifecycle.Event? {
        return lifecycleSubject.value
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // The BehaviorSubject replays the latest hidden flag to late subscribers.
        hiddenChanges.onNext(hidden)
    }

    override fun requestScope(): CompletableSource {
        return LifecycleScopeHelper.scopeCompletable(this)
    }
    /**
     * Maps the current event to the one that ends the scope. For example, subscribing while
     * resumed disposes at ON_PAUSE, and subscribing after ON_PAUSE disposes at ON_STOP. ON_DESTROY
     * or any unlisted event throws LifecycleEndedException.
     */
    override fun correspondingEvents(): CorrespondingEventsFunction<Lifecycle.Event> {
        return CorrespondingEventsFunction {
            when (it) {
                Lifecycle.Event.ON_CREATE -> Lifecycle.Event.ON_DESTROY
                Lifecycle.Event.ON_START -> Lifecycle.Event.ON_STOP
                Lifecycle.Event.ON_RESUME -> Lifecycle.Event.ON_PAUSE
                Lifecycle.Event.ON_PAUSE -> Lifecycle.Event.ON_STOP
                Lifecycle.Event.ON_STOP -> Lifecycle.Event.ON_DESTROY
                else -> throw LifecycleEndedException("Cannot bind outside lifecycle.")
            }
        }
    }
}
