/*
 * Hosts one IViewPage in an activity, creating it on first use under a lock and forwarding each
 * activity lifecycle callback to it after the superclass call. Alongside the page it drives a
 * separate LifecycleRegistry through CREATED, STARTED, RESUMED and back down. That owner and an Rx
 * stream of its events are put in the page's diScope before create(), so page code can look them
 * up by key. Each callback runs the page method first and moves the registry state second, so
 * registry observers get each event after the page has handled it.
 */
package com.lorvodex.base.terpsi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.lorvodex.base.terpsi.page.IViewPage
import io.reactivex.Observable

abstract class IReplaceableViewPageActivity<PAGE : IViewPage<*, *, *>> : AppCompatActivity() {

    companion object

    /**
     * A LifecycleOwner whose state is set directly through its public registry, not tied to the
     * activity's own lifecycle.
     */
    class PageLifecycleOwnerImpl : LifecycleOwner {

        val registry = LifecycleRegistry(this)

        override val lifecycle: Lifecycle
            get() = registry
    }

    class PageLifecycleHolder {
        var owner = PageLifecycleOwnerImpl()

        fun setLifecycleState(state: Lifecycle.State) {
            // A destroyed lifecycle is never moved back to another state
            if (owner.registry.currentState != Lifecycle.State.DESTROYED) {
                owner.registry.currentState = state
            }
        }
    }

    val lifecycleOwner: LifecycleOwner
        get() = lifecycleHolder.owner

    /**
     * Each read builds a new cold Observable, and every subscription adds its own observer to the
     * owner.
     */
    val lifecycleEventObservable: Observable<Lifecycle.Event>
        get() {
            return lifecycleOwner.asLifecycleEventObservable()
        }

    private val lock = Any()
    private val lifecycleHolder = PageLifecycleHolder()
    private var page: PAGE? = null

    abstract fun createPage(): PAGE

    /**
     * The lock lets createPage run at most once even across threads, and every later call returns
     * that same instance.
     */
    fun getOrCreatePage(): PAGE {
        synchronized(lock) {
            var p = page
            if (p == null) {
                p = createPage()
                page = p
            }
            return p
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val p = getOrCreatePage()
        // Both are registered before create(), so code that runs inside create() can already
        // resolve these keys.
        p.diScope.register("page_lifecycle_owner", lifecycleOwner)
        p.diScope.register("page_lifecycle_event_observable", lifecycleEventObservable)
        p.create()
        setContentView(p.view(this, null))
        // CREATED is set after setContentView, so ON_CREATE reaches observers only once the page's
        // view exists.
        lifecycleHolder.setLifecycleState(Lifecycle.State.CREATED)
    }

    override fun onStart() {
        super.onStart()
        getOrCreatePage().start()
        lifecycleHolder.setLifecycleState(Lifecycle.State.STARTED)
    }

    override fun onResume() {
        super.onResume()
        getOrCreatePage().resume()
        lifecycleHolder.setLifecycleState(Lifecycle.State.RESUMED)
    }

    override fun onPause() {
        super.onPause()
        getOrCreatePage().pause()
        // Stepping back from RESUMED to STARTED makes the registry emit ON_PAUSE.
        lifecycleHolder.setLifecycleState(Lifecycle.State.STARTED)
    }

    override fun onStop() {
        super.onStop()
        getOrCreatePage().stop()
        lifecycleHolder.setLifecycleState(Lifecycle.State.CREATED)
    }

    override fun onDestroy() {
        super.onDestroy()
        getOrCreatePage().destroy()
        // After DESTROYED, setLifecycleState ignores every later state.
        lifecycleHolder.setLifecycleState(Lifecycle.State.DESTROYED)
    }
}
