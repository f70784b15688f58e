/*
 * Exercises the template expression evaluator. A context builder supplies named variables and
 * custom functions, and an Eval is built from that context. Each evaluate call returns a value
 * that is read back as a long, a string, a double or a boolean. The tests also check that a custom
 * function cannot take a built-in's name, and that a value made from a StringBuilder reads as both
 * text and a number.
 */
package com.lorvodex.xycanvas.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;

import com.lorvodex.xycanvas.android.core.EvalFunction;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A template's bound expressions: variables, operators and built-in functions. */
@RunWith(RobolectricTestRunner.class)
public class EvalTest {
    /**
     * Builds an Eval with a null second argument, an empty map and a logger that drops every
     * message.
     */
    private static Eval eval(EvalContextBuilder builder) {
        return new Eval(builder.build(), null, new HashMap<>(), (tag, msg) -> Unit.INSTANCE);
    }

    @Test
    public void templateExpressionReadsItsVariablesAndFunctions() {
        Eval eval = eval(Eval.Companion.newContext().withVariable("count", 3).withVariable("title", "Hi"));

        // 3 * 2 + 1 gives 7, so multiplication binds before addition and integer arithmetic stays
        // integral.
        assertEquals(7L, eval.evaluate("count * 2 + 1").asLong());
        // A string plus a number concatenates: "Hi" + 3 gives "Hi3".
        assertEquals("Hi3", eval.evaluate("title + count").asString());
        // max reads back as a double even for integer arguments: max(1, 3) gives 3.0.
        assertEquals(3.0, eval.evaluate("max(1, count)").asDouble(), 0.0);
        assertTrue(eval.evaluate("count >= 3 && len(title) == 2").asBoolean());
    }

    @Test(expected = IllegalArgumentException.class)
    public void customFunctionCannotReplaceABuiltIn() {
        // Registration fails inside addFunction itself, before any Eval is built, because the name
        // collides with the built-in max.
        Eval.Companion.newContext().addFunction(new EvalFunction() {
            @Override public EvalValue evaluate(EvalContext context, EvalValue... params) { return params[0]; }
            @Override public String getFuncName() { return "max"; }
        });
    }

    @Test
    public void joinAndCastFunctionsReturnTheirResult() {
        Eval eval = eval(Eval.Companion.newContext().withVariable("tags", Arrays.asList("a", "b")));

        // join takes a list and a quoted separator: [a, b] with '-' gives "a-b".
        assertEquals("a-b", eval.evaluate("join(tags, '-')").asString());
        // Int parses the quoted text '7' into the long 7.
        assertEquals(7L, eval.evaluate("Int('7')").asLong());
    }

    @Test
    public void textBuiltFromAStringBuilderReadsAsTextAndNumber() {
        EvalValue value = EvalValue.Companion.from(new StringBuilder("12"));

        assertEquals("12", value.asString());
        assertEquals(12L, value.asLong());
    }
}
