/*
 * Fills the session and draft ids in a new XavCompileConfig's appInformation, parses its toString
 * output with Gson as a JsonObject, and checks two of the fields.
 */
package com.lorvodex.library.videoedit.define;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

public class XavCompileConfigTest {

    @Test
    public void theAppInformationTextIsJsonThatKeepsTheDraftId() throws Exception {
        XavCompileConfig.APPInformation info = new XavCompileConfig().appInformation;
        info.capaSessionId = "capa-1";
        info.compileSessionId = "compile-1";
        info.draftId = "draft-7";

        // If toString is not valid JSON, fromJson throws and the test fails there.
        JsonObject parsed = new Gson().getAdapter(JsonObject.class).fromJson(info.toString());

        assertEquals("draft-7", parsed.get("draftId").getAsString());
        assertEquals("capa-1", parsed.get("capaSessionId").getAsString());
    }
}
