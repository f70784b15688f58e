/*
 * Checks that NordaDorPageParams.fromBundle reads the page anchor out of the JSON string stored
 * under attach_content. It runs under Robolectric so that a real Bundle is available. It also
 * checks that toEntranceParams carries the anchor over.
 */
package com.lorvodex.dot_agent_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NordaDorPageParamsTest {

    /** A deep link's attach_content JSON gives the page its anchor; empty extra strings become null. */
    @Test
    public void anchorComesFromDeepLinkAttachContent() {
        Bundle bundle = new Bundle();
        bundle.putString("source", "comment_entry");
        bundle.putString("attach_content",
                "{\"anchor_type\":\"comment\",\"anchor_id\":\"c1\",\"extra\":{\"note_id\":\"n1\",\"query\":\"\"}}");
        NordaDorPageParams params = NordaDorPageParams.Companion.fromBundle(bundle);
        assertEquals("c1", params.getAnchorId());
        assertEquals("comment", params.getAnchorType());
        assertEquals("n1", params.getAnchorExtra().getNoteId());
        // The JSON sets query to "" rather than leaving it out, so this null comes from the
        // empty-string rule.
        assertNull(params.getAnchorExtra().getQuery());
        // The anchor id c1 passes unchanged into the entrance params.
        assertEquals("c1", NordaDorPageParamsKt.toEntranceParams(params).getAnchorId());
    }
}
