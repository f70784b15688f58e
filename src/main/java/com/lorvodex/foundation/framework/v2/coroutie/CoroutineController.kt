/*
 * Adds to Controller a single AtomicReference slot for arbitrary state, empty at construction;
 * ControllerCoroutineScope sets it back to null when the controller detaches.
 */
package com.lorvodex.foundation.framework.v2.coroutie

import com.lorvodex.foundation.framework.v2.Controller
import com.lorvodex.foundation.framework.v2.Linker
import com.lorvodex.foundation.framework.v2.Presenter
import java.util.concurrent.atomic.AtomicReference

/**
 * Controller with State Holder
 *
 * @see Controller
 */
open class CoroutineController<P : Presenter, C : Controller<P, C, L>, L : Linker<C, L, *>> : Controller<P, C, L>() {

    val state: AtomicReference<Any> = AtomicReference()

}
