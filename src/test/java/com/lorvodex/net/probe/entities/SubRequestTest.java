/*
 * Builds two SubRequests with different probe names and checks that the first still reports its
 * own name in toJsonString.
 */
package com.lorvodex.net.probe.entities;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubRequestTest {

    @Test
    public void unknownProbeKeepsItsOwnNameInJson() {
        SubRequest first = new SubRequest.Builder().name("mtr").param(new JsonObject()).build();
        // Built and discarded, so that a name carried over between builds would show up as the
        // first request's name.
        new SubRequest.Builder().name("quic").param(new JsonObject()).build();

        assertEquals("mtr", first.toJsonString().get("name").getAsString());
    }
}
