/*
 * Builds a global FortunaToolRegistry and a SessionToolRegistry layered over it. It then checks
 * lookups and counts on both as session tools are added, removed and cleared.
 */
package com.lorvodex.fortuna.engine.tool

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Agent tools: a session's tools shadow the global ones and never leak into the global registry. */
@RunWith(RobolectricTestRunner::class)
class SessionToolRegistryTest {
    /**
     * Each stub is a new object, so assertSame can tell which registry answered a lookup even when
     * two tools share a name.
     */
    private fun tool(name: String) = object : IToolExecutor {
        override val name = name
        override val runtime = ToolRuntime.CLIENT
        override fun execute(context: ToolExecContext, onComplete: (ToolExecResult) -> Unit) =
            onComplete(ToolExecResult.ofSuccess(mapOf("tool" to name)))
    }

    @Test
    fun sessionToolShadowsGlobalUntilUnregistered() {
        val global = FortunaToolRegistry()
        val globalToast = tool("show_toast")
        global.register(globalToast)
        val session = SessionToolRegistry(global)
        val sessionToast = tool("show_toast")
        session.registerAll(listOf(sessionToast, tool("get_location")))

        assertSame(sessionToast, session.find("show_toast"))
        // Two, not three: the session's show_toast replaces the global one in all() rather than
        // appearing beside it.
        assertEquals(2, session.all().size)
        assertEquals(1, global.all().size)
        assertEquals(null, global.find("get_location"))

        session.unregister("show_toast")
        assertSame(globalToast, session.find("show_toast"))
        // After clear, only the global tool is still visible through the session.
        session.clear()
        assertEquals(listOf("show_toast"), session.all().map { it.name })
    }
}
