/*
 * Forwards this activity's Android callbacks into RxJava subjects and hosts one root linker that
 * the subclass builds in createLinker. Lifecycle events go to lifecycleSubject, which backs the
 * AutoDispose scope (lifecycle, peekLifecycle, correspondingEvents). Focus, configuration, intent
 * and activity-result callbacks each go to their own subject. The linker is attached in onCreate,
 * receives key events, new intents and state saving, and is detached in onDestroy. Most methods
 * first ask PatchProxy and, if it reports the call as handled, return its result without running
 * the rest of the body.
 */
package com.lorvodex.foundation.framework.v2

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.uber.autodispose.lifecycle.CorrespondingEventsFunction
import com.uber.autodispose.lifecycle.LifecycleEndedException
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import com.lorvodex.foundation.framework.v2.result.OnActivityResultBean
import com.lorvodex.robust.PatchProxy
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

abstract class LCBActivity : AppCompatActivity(), LifecycleScopeProvider<Lifecycle.Event> {

    /**
     * onActivityResult sends results to every subject in this set, and nothing in this class
     * removes entries. The lazy delegate uses no locking, so the set should first be touched on
     * one thread.
     */
    val onActivityResultPublishSubjectSet: HashSet<PublishSubject<OnActivityResultBean>>
            by lazy(LazyThreadSafetyMode.NONE) {
                HashSet<PublishSubject<OnActivityResultBean>>()
            }

    /**
     * These BehaviorSubjects replay their latest value to each new subscriber, but they hold
     * nothing until their callback first fires.
     */
    val windowFocusSubject = BehaviorSubject.create<Boolean>()
    val configurationSubject = BehaviorSubject.create<Configuration>()
    val intentSubject = BehaviorSubject.create<Intent>()
    val lifecycleSubject = BehaviorSubject.create<Lifecycle.Event>()

    /**
     * This is null when createLinker returns null, and then key events, intents, state saving and
     * detach skip the linker.
     */
    var linker: Linker<*, *, *>? = null
    /**
     * finish sets this so that onPause, onStop and onDestroy do not emit events that finish has
     * already emitted.
     */
    var finishing = false

    fun getActivityResultSubjects(): HashSet<PublishSubject<OnActivityResultBean>> {
        val result = PatchProxy.proxy0Para(this, LCBActivity::class.java, 37605)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as HashSet<PublishSubject<OnActivityResultBean>>
        }
        return onActivityResultPublishSubjectSet
    }

    /**
     * onCreate calls this once with the android.R.id.content frame.
     */
    abstract fun createLinker(parentViewGroup: ViewGroup): ViewLinker<*, *, *, *>?

    override fun finish() {
        if (PatchProxy.proxyVoid0Para(this, LCBActivity::class.java, 37623)) {
            return
        }
        super.finish()
        finishing = true
        // For example, if the last event was ON_RESUME, this emits ON_PAUSE, ON_STOP and
        // ON_DESTROY right away, so every scope ends now instead of when the framework destroys
        // the activity. If the last event was null or ON_DESTROY, nothing is emitted.
        val lastState = peekLifecycle()
        if (lastState != null) {
            when (lastState) {
                Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_START,
                Lifecycle.Event.ON_RESUME -> {
                    lifecycleSubject.onNext(Lifecycle.Event.ON_PAUSE)
                    lifecycleSubject.onNext(Lifecycle.Event.ON_STOP)
                    lifecycleSubject.onNext(Lifecycle.Event.ON_DESTROY)
                }
                Lifecycle.Event.ON_PAUSE -> {
                    lifecycleSubject.onNext(Lifecycle.Event.ON_STOP)
                    lifecycleSubject.onNext(Lifecycle.Event.ON_DESTROY)
                }
                Lifecycle.Event.ON_STOP -> {
                    lifecycleSubject.onNext(Lifecycle.Event.ON_DESTROY)
                }
                else -> {
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.proxyVoid3Para(requestCode, resultCode, data, this, LCBActivity::class.java, 37630)) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
        // Each subject gets its own OnActivityResultBean, in HashSet iteration order rather than
        // the order the subjects were added.
        val subjectSet = getActivityResultSubjects()
        if (subjectSet != null && !subjectSet.isEmpty()) {
            for (subject in subjectSet) {
                subject.onNext(OnActivityResultBean(requestCode, resultCode, data))
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (PatchProxy.proxyVoid1Para(newConfig, this, LCBActivity::class.java, 37633)) {
            return
        }
        super.onConfigurationChanged(newConfig)
        configurationSubject.onNext(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, LCBActivity::class.java, 37609)) {
            return
        }
        super.onCreate(savedInstanceState)

        val contentParent: ViewGroup = findViewById(android.R.id.content)

        // ON_CREATE is emitted before the linker attaches, so anything bound to this scope during
        // attach is already inside the lifecycle and ends at ON_DESTROY.
        lifecycleSubject.onNext(Lifecycle.Event.ON_CREATE)
        linker = createLinker(contentParent)?.apply {
            // The root reads its controller entry straight from savedInstanceState, which is the
            // same bundle saveState fills in onSaveInstanceState. The class-name tag therefore
            // does not affect the root's own restore.
            attachWithClassName(savedInstanceState)
            contentParent.addView(getView())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val result = PatchProxy.proxy1Para(menu, this, LCBActivity::class.java, 37626)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return false
    }

    override fun onDestroy() {
        if (PatchProxy.proxyVoid0Para(this, LCBActivity::class.java, 37613)) {
            return
        }
        super.onDestroy()
        if (!finishing) {
            lifecycleSubject.onNext(Lifecycle.Event.ON_DESTROY)
        }
        // The linker detaches after ON_DESTROY, so subscriptions bound to this scope are already
        // ended when its controllers detach.
        linker?.detach()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val result = PatchProxy.proxy2Para(keyCode, event, this, LCBActivity::class.java, 37628)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // If linker is null, null == true is false and the event falls through to super. If the
        // linker returns true, the || short-circuits and super is skipped.
        return linker?.dispatchKeyEvent(keyCode, event) == true || super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        if (PatchProxy.proxyVoid1Para(intent, this, LCBActivity::class.java, 37629)) {
            return
        }
        super.onNewIntent(intent)
        linker?.dispatchNewIntent(intent)
        intentSubject.onNext(intent)
    }

    override fun onPause() {
        if (PatchProxy.proxyVoid0Para(this, LCBActivity::class.java, 37618)) {
            return
        }
        super.onPause()
        if (!finishing) {
            lifecycleSubject.onNext(Lifecycle.Event.ON_PAUSE)
        }
    }

    override fun onResume() {
        if (PatchProxy.proxyVoid0Para(this, LCBActivity::class.java, 37616)) {
            return
        }
        super.onResume()
        lifecycleSubject.onNext(Lifecycle.Event.ON_RESUME)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (PatchProxy.proxyVoid1Para(outState, this, LCBActivity::class.java, 37627)) {
            return
        }
        super.onSaveInstanceState(outState)
        linker?.saveState(outState)
    }

    override fun onStart() {
        if (PatchProxy.proxyVoid0Para(this, LCBActivity::class.java, 37614)) {
            return
        }
        super.onStart()
        lifecycleSubject.onNext(Lifecycle.Event.ON_START)
    }

    override fun onStop() {
        if (PatchProxy.proxyVoid0Para(this, LCBActivity::class.java, 37620)) {
            return
        }
        super.onStop()
        if (!finishing) {
            lifecycleSubject.onNext(Lifecycle.Event.ON_STOP)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (PatchProxy.proxyVoid1Para(hasFocus, this, LCBActivity::class.java, 37631)) {
            return
        }
        super.onWindowFocusChanged(hasFocus)
        windowFocusSubject.onNext(hasFocus)
    }

    override fun peekLifecycle(): Lifecycle.Event? {
        val result = PatchProxy.proxy0Para(this, LCBActivity::class.java, 37607)
        if (result.isSupported) {
            return result.result as Lifecycle.Event?
        }
        return lifecycleSubject.value
    }

    override fun correspondingEvents(): CorrespondingEventsFunction<Lifecycle.Event> {
        val result = PatchProxy.proxy0Para(this, LCBActivity::class.java, 37608)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as CorrespondingEventsFunction<Lifecycle.Event>
        }
        // For example, a subscription made during ON_RESUME ends at ON_PAUSE, and one made during
        // ON_PAUSE ends at ON_STOP. Binding after ON_DESTROY throws LifecycleEndedException.
        return CorrespondingEventsFunction<Lifecycle.Event> { event ->
            val eventResult = PatchProxy.proxy1Para(event, null, LCBActivity::class.java, 37638)
            if (eventResult.isSupported) {
                eventResult.result as Lifecycle.Event
            } else {
                when (event) {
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

    override fun lifecycle(): Observable<Lifecycle.Event> {
        val result = PatchProxy.proxy0Para(this, LCBActivity::class.java, 37606)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as Observable<Lifecycle.Event>
        }
        // hide() lets callers subscribe without being able to push events.
        return lifecycleSubject.hide()
    }
}
