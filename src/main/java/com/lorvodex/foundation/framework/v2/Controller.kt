/*
 * Base class that ties an injected presenter to an attach/detach lifecycle and offers that
 * lifecycle to AutoDispose. presenter must be injected before attach, and detach follows attach.
 * onAttach calls presenter.dispatchLoad and onDetach calls presenter.dispatchUnload, so an
 * override that skips super skips those calls.
 */
package com.lorvodex.foundation.framework.v2

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.uber.autodispose.lifecycle.CorrespondingEventsFunction
import com.uber.autodispose.lifecycle.LifecycleEndedException
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

/**
 * Controller 组件是 LCB 架构中生命周期的容器，托管 [Presenter] 的生命周期。
 *
 * 生命周期：1. attach()  -> 2. onAttach()  -> ATTACHED
 *           3. detach()  -> 4. onDetach()  -> DETACH
 *
 * @see [Linker]
 * @see [Presenter]
 */
abstract class Controller<P : Presenter, C : Controller<P, C, L>, L : Linker<C, L, *>> : LifecycleScopeProvider<Controller.ControllerLifecycleEvent> {
  @Inject
  lateinit var presenter: P

  /**
   * BehaviorSubject keeps the latest event, so peekLifecycle returns null before the first attach,
   * and late subscribers get the current state.
   */
  private val lifecycleSubject = BehaviorSubject.create<ControllerLifecycleEvent>()

  // ATTACH 与 ATTACHED 都在 DETACH 时结束，DETACH 之后生命周期已结束
  private val eventsFunction = CorrespondingEventsFunction<ControllerLifecycleEvent> {
    // DETACH has no matching end event, so binding after detach throws LifecycleEndedException.
    when (it) {
      ControllerLifecycleEvent.ATTACH, ControllerLifecycleEvent.ATTACHED -> ControllerLifecycleEvent.DETACH

      else -> throw LifecycleEndedException()
    }
  }

  enum class ControllerLifecycleEvent { ATTACH, ATTACHED, DETACH }

  fun attach(savedInstanceState: Bundle?) {
    LCBDebugLog.log("$this attach")
    // ATTACH is emitted before onAttach, so work bound inside onAttach already has a start event
    // and ends at DETACH.
    lifecycleSubject.onNext(ControllerLifecycleEvent.ATTACH)
    onAttach(savedInstanceState)
    lifecycleSubject.onNext(ControllerLifecycleEvent.ATTACHED)
  }

  fun detach() {
    LCBDebugLog.log("$this detach")
    // onDetach runs before DETACH is emitted, so subscriptions bound to this scope stay live while
    // the presenter unloads.
    onDetach()
    lifecycleSubject.onNext(ControllerLifecycleEvent.DETACH)
  }

  open fun onAttach(savedInstanceState: Bundle?) {
    LCBDebugLog.log("$this onAttach")
    presenter.dispatchLoad()
  }

  open fun onSaveInstanceState(outState: Bundle) {

  }

  @Deprecated("")
  open fun onNewIntent(intent: Intent) {

  }

  open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    return false
  }

  open fun onDetach() {
    LCBDebugLog.log("$this onDetach")
    presenter.dispatchUnload()
  }

  override fun peekLifecycle(): ControllerLifecycleEvent? {
    return lifecycleSubject.value
  }

  override fun lifecycle(): Observable<ControllerLifecycleEvent> {
    return lifecycleSubject.hide()
  }

  override fun correspondingEvents(): CorrespondingEventsFunction<ControllerLifecycleEvent> {
    return eventsFunction
  }
}
