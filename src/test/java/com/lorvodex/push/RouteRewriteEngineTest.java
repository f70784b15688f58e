/*
 * Feeds rule lists to applyConfig and maps tapped links through rewrite, which answers Replaced
 * with a new link, Blocked, or Unchanged. The first test covers matching that ignores case in the
 * scheme and host and carries the query and fragment over, as well as a rule with no target marked
 * "block". The second covers a rule set whose rules point at each other: applyConfig returns false
 * and the rules applied before stay in force.
 */
package com.lorvodex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteRewriteEngineTest {

    @Test
    public void tappedPushLinkIsReplacedOrBlockedByTheRules() {
        RouteRewriteEngine engine = new RouteRewriteEngine();
        assertTrue(engine.applyConfig(new RouteRewriteConfig(true, Arrays.asList(
                new RouteRewriteRule("rebeka://chat/old", "rebeka://chat/new", null),
                new RouteRewriteRule("https://Example.com/ad", null, "block")))));

        // The upper-case scheme still matches the lower-case rule, and "?id=7#top" is appended to
        // the replacement unchanged.
        RouteRewriteResult replaced = engine.rewrite("REBEKA://chat/old?id=7#top");
        assertEquals(new RouteRewriteResult.Replaced("rebeka://chat/new?id=7#top"), replaced);
        // The rule's host "Example.com" matches "example.com", and the extra query "x=1" does not
        // stop the match.
        assertEquals(RouteRewriteResult.Blocked.INSTANCE, engine.rewrite("https://example.com/ad?x=1"));
        // No rule names this path, so the link passes through.
        assertEquals(RouteRewriteResult.Unchanged.INSTANCE, engine.rewrite("rebeka://chat/other"));
    }

    @Test
    public void aConfigWithALoopIsRejectedAndTheOldRulesStay() {
        RouteRewriteEngine engine = new RouteRewriteEngine();
        assertTrue(engine.applyConfig(new RouteRewriteConfig(true, Arrays.asList(
                new RouteRewriteRule("rebeka://a", "rebeka://b", null)))));

        // a goes to b and b goes back to a, so applying the rules would never settle.
        assertFalse(engine.applyConfig(new RouteRewriteConfig(true, Arrays.asList(
                new RouteRewriteRule("rebeka://a", "rebeka://b", null),
                new RouteRewriteRule("rebeka://b", "rebeka://a", null)))));

        assertEquals(new RouteRewriteResult.Replaced("rebeka://b"), engine.rewrite("rebeka://a"));
        // b is not a source in the kept rule set, which shows the rejected b-to-a rule was not
        // partly applied.
        assertEquals(RouteRewriteResult.Unchanged.INSTANCE, engine.rewrite("rebeka://b"));
    }
}
