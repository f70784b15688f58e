/*
 * Decodes an XstSampleRateConfig carrying a numeric "sampleRate" and a nested "whiteList". The
 * white list is handed to XstSampleRateConfig$WhiteListRedJsonAdapter on the same reader. fromJson
 * wraps a string and calls read; each first returns a PatchProxy result when it is marked
 * supported, skipping the parse. Other keys are skipped, and a key that repeats overwrites its
 * earlier value.
 */
package com.lorvodex.smarttracking.xst.config;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class XstSampleRateConfigRedJsonAdapter implements IRedJsonAdapter<XstSampleRateConfig> {
    public static final Gson gson = new Gson();

    @Override
    public XstSampleRateConfig fromJson(String json) throws IOException {
        PatchProxyResult patch = PatchProxy.proxy1Para(json, this, XstSampleRateConfigRedJsonAdapter.class, 46456);
        if (patch.isSupported) {
            return (XstSampleRateConfig) patch.result;
        }
        if (json == null || "null".equals(json)) {
            return null;
        }
        JsonReader reader = new JsonReader(new StringReader(json));
        XstSampleRateConfig object = read(reader);
        reader.close();
        return object;
    }

    public XstSampleRateConfig read(JsonReader reader) throws IOException {
        PatchProxyResult patch = PatchProxy.proxy1Para(reader, this, XstSampleRateConfigRedJsonAdapter.class, 46458);
        if (patch.isSupported) {
            return (XstSampleRateConfig) patch.result;
        }
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        XstSampleRateConfig object = new XstSampleRateConfig();

        reader.beginObject();

        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "whiteList": {
                    // An explicit null, like a missing key, leaves the white list as a new config
                    // holds it.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                    } else {
                        object.setWhiteList(new XstSampleRateConfig$WhiteListRedJsonAdapter().read(reader));
                    }
                    break;
                }
                case "sampleRate": {
                    // nextDouble takes a JSON number or a string that parses as one, so 0.5 and
                    // "0.5" both give 0.5. A null, true or text like "abc" throws and aborts the
                    // parse. No range check is made, so 1.5 or -1 is stored as given.
                    object.setSampleRate(reader.nextDouble());
                    break;
                }
                default: {
                    reader.skipValue();
                }
            }
        }

        reader.endObject();

        return object;
    }
}
