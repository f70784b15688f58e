/*
 * Ties a coroutine scope to a controller's lifecycle, so that work launched in it stops once the
 * controller detaches. register() starts the tracking: it launches a coroutine in the given
 * context that reads the controller's current lifecycle event. If that event is DETACH, the scope
 * is torn down at once; otherwise the scope subscribes to the lifecycle stream. Teardown on DETACH
 * cancels the shared context, clears the controller's state holder and disposes the subscription.
 */
package com.lorvodex.foundation.framework.v2.coroutie

import android.annotation.SuppressLint
import com.lorvodex.foundation.framework.v2.Controller
import io.reactivex.disposables.Disposable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ControllerCoroutineScope(
    private var controller: CoroutineController<*, *, *>,
    private var context: CoroutineContext
) : CoroutineScope {

    /**
     * Stays null when register found the controller already detached, so teardown then has no
     * subscription to dispose.
     */
    private var disposable: Disposable? = null

    override val coroutineContext: CoroutineContext
        get() = context

    fun register() {
        // Runs in the scope's own context, so if that context is already cancelled the lifecycle
        // check does not run at all.
        launch {
            // An already detached controller ends the scope, otherwise its lifecycle is followed
            if (controller.peekLifecycle() == Controller.ControllerLifecycleEvent.DETACH) {
                onLifecycleEvent(this@ControllerCoroutineScope, Controller.ControllerLifecycleEvent.DETACH)
            } else {
                subscribeToLifecycle()
            }
        }
    }

    /**
     * subscribe lifecycle event of bound controller
     */
    @SuppressLint("CheckResult")
    private fun subscribeToLifecycle() {
        disposable = controller
            .lifecycle()
            .subscribe(
                { event ->
                    onLifecycleEvent(this, event)
                }, { error ->
                    onLifecycleError(error)
                }
            )
    }

    companion object {

        @JvmStatic
        private fun onLifecycleEvent(scope: ControllerCoroutineScope, event: Controller.ControllerLifecycleEvent) {

            if (event == Controller.ControllerLifecycleEvent.DETACH) {
                scope.coroutineContext.cancel()
                // Release the state held by the detached controller
                scope.controller.state.set(null)
                // Disposing from inside the subscriber's own callback ends further lifecycle
                // events for this scope.
                scope.disposable?.dispose()
            }

        }

        private fun onLifecycleError(error: Throwable?) {}

    }

}
