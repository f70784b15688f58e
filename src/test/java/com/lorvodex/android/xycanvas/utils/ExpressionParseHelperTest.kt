/*
 * Builds statement trees as nested mutable maps and runs each one with executeAST and an
 * ExprContext made from null, then compares the returned ExprResultData. Each tree is a Block that
 * holds a loop whose body is a Break, followed by a Return of "after".
 */
package com.lorvodex.android.xycanvas.utils

import com.lorvodex.android.xycanvas.kitt.expr.ExprContext
import com.lorvodex.android.xycanvas.kitt.expr.ExprResultData
import org.junit.Assert.assertEquals
import org.junit.Test

/** Expression statements: a Break ends only the loop it is in. */
class ExpressionParseHelperTest {

    // Made without its constructor, which reads the engine's switches from an installed XYCanvas;
    // running statements does not use them
    private val helper = (sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }
        .get(null) as sun.misc.Unsafe).allocateInstance(ExpressionParseHelper::class.java) as ExpressionParseHelper

    /**
     * Builds a node with opcode 1, the given name as its value, and the given nodes, in order, as
     * its children.
     */
    private fun call(name: String, vararg children: MutableMap<String, Any>): MutableMap<String, Any> =
        mutableMapOf("opcode" to 1, "value" to name, "children" to children.toList())

    private val nothing: MutableMap<String, Any> = mutableMapOf("opcode" to 8)
    private val yes: MutableMap<String, Any> = mutableMapOf("opcode" to 7, "value" to true)

    @Test
    fun blockGoesOnAfterAForLoopThatBreaks() {
        // The Break is the For node's last child; the expected result is reached only if execution
        // leaves the loop and carries on to the Return that follows it in the Block.
        val block = call("Block", call("For", nothing, yes, nothing, call("Break")),
            call("Return", mutableMapOf("opcode" to 4, "value" to "after")))

        assertEquals(ExprResultData(isReturn = true, data = "after"), helper.executeAST(block, ExprContext(null)))
    }

    @Test
    fun blockGoesOnAfterAWhileLoopThatBreaks() {
        // The While gets yes and a Break; as with For, the expected data comes only from the
        // Return placed after the loop.
        val block = call("Block", call("While", yes, call("Break")),
            call("Return", mutableMapOf("opcode" to 4, "value" to "after")))

        assertEquals(ExprResultData(isReturn = true, data = "after"), helper.executeAST(block, ExprContext(null)))
    }
}
