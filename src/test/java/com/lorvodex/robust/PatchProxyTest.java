/*
 * Registers a ChangeQuickRedirect for this test class in PatchProxy's shared map and checks
 * dispatch by method number. A supported number runs accessDispatch with the call's arguments, an
 * unsupported number reports false, and a class with no redirect is unsupported. A redirect whose
 * isSupport throws counts as unpatched instead of letting the exception escape. The map is cleared
 * after each test because it is static. A last test checks that RedJson reads "null" as null and
 * names the class it cannot adapt.
 */
package com.lorvodex.robust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvodex.redjson.RedJson;
import com.lorvodex.robust.base.ChangeQuickRedirect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PatchProxyTest {
    @After
    public void clear() {
        PatchProxy.INSTANCE.getChangeQuickRedirects().clear();
    }

    @Test
    public void patchedMethodIsDispatchedByItsNumberAndOthersRunTheirOwnBody() {
        PatchProxy.INSTANCE.getChangeQuickRedirects().put(PatchProxyTest.class, new ChangeQuickRedirect() {
            public boolean isSupport(String method) {
                return "42".equals(method);
            }

            public Object accessDispatch(String method, Object[] args, Object obj) {
                return "patched:" + args[0];
            }
        });
        // The int 42 matches the redirect's string "42", and args[0] is "a", so the dispatch
        // result is "patched:a".
        PatchProxyResult hit = PatchProxy.proxy1Para("a", this, PatchProxyTest.class, 42);
        assertTrue(hit.isSupported);
        assertEquals("patched:a", hit.result);
        // 43 is not supported, so false tells the caller to run its own body.
        assertFalse(PatchProxy.proxyVoid1Para("a", this, PatchProxyTest.class, 43));
        // No redirect is registered for String, so nothing is dispatched.
        assertFalse(PatchProxy.proxy0Para(null, String.class, 42).isSupported);
    }

    @Test
    public void aRedirectThatThrowsCountsAsUnpatched() {
        PatchProxy.INSTANCE.getChangeQuickRedirects().put(PatchProxyTest.class, new ChangeQuickRedirect() {
            public boolean isSupport(String method) {
                throw new IllegalStateException("broken patch");
            }

            public Object accessDispatch(String method, Object[] args, Object obj) {
                throw new AssertionError("must not dispatch");
            }
        });
        // accessDispatch would throw an AssertionError if reached, so a plain false shows dispatch
        // was skipped once isSupport failed.
        assertFalse(PatchProxy.proxyVoid0Para(this, PatchProxyTest.class, 1));
    }

    @Test
    public void redJsonReadsNullAndRejectsAClassWithoutAdapter() throws Exception {
        // A JSON null gives null without needing any adapter.
        assertEquals(null, RedJson.fromJson("null", PatchProxyTest.class));
        try {
            RedJson.fromJson("{}", PatchProxyTest.class);
            // This AssertionError is not a RedJsonException, so the catch below lets it through
            // and the test fails if no exception was thrown.
            throw new AssertionError("expected RedJsonException");
        } catch (RedJson.RedJsonException expected) {
            // The message names the class by its simple name.
            assertTrue(expected.getMessage().startsWith("No TypeAdapter found for class: PatchProxyTest"));
        }
    }
}
