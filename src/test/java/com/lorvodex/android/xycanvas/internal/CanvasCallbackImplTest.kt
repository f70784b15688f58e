/*
 * Checks that CanvasCallbackImpl passes onError to its delegates with the message unchanged. The
 * Template is a dynamic proxy that answers getName with "card" and null for every other method, so
 * no real template has to be built, and the one delegate records each message it gets.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.CanvasCallback
import com.lorvodex.android.xycanvas.template.Template
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class CanvasCallbackImplTest {

    @Test
    fun onErrorReachesTheDelegates() {
        val template = Proxy.newProxyInstance(
            Template::class.java.classLoader,
            arrayOf(Template::class.java)
        ) { _, method, _ -> if (method.name == "getName") "card" else null } as Template
        val errors = mutableListOf<String>()
        val delegate = object : CanvasCallback {
            override fun onStart() {}

            override fun onFirstFrameRendered() {}

            override fun onError(message: String, throwable: Throwable?) {
                errors.add(message)
            }
        }

        CanvasCallbackImpl(listOf(delegate), template).onError("parse failed", null)

        assertEquals(listOf("parse failed"), errors)
    }
}
