/*
 * Builds an XstSampleRateConfig.WhiteList by passing the "pageInstances" value to
 * PagesRedJsonAdapter.read and the "points" value to PointsRedJsonAdapter.read on the same
 * JsonReader. Each of those reads must leave the reader just past its own value for this loop to
 * go on to the next name. fromJson is the entry point for a whole string, and read is the one an
 * enclosing adapter calls mid-stream.
 */
package com.lorvodex.smarttracking.xst.config;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads the page instances and points of a sample-rate white list. A null or missing part keeps the
 * empty one a new WhiteList holds; any other key is skipped.
 */
public class XstSampleRateConfig$WhiteListRedJsonAdapter implements IRedJsonAdapter<XstSampleRateConfig.WhiteList> {

    @Override
    public XstSampleRateConfig.WhiteList fromJson(String json) throws IOException {
        // A null string or the text null gives null, without parsing.
        if (json == null || "null".equals(json)) {
            return null;
        }
        JsonReader reader = new JsonReader(new StringReader(json));
        XstSampleRateConfig.WhiteList object = read(reader);
        reader.close();
        return object;
    }

    public XstSampleRateConfig.WhiteList read(JsonReader reader) throws IOException {
        // A JSON null for the whole list is consumed and gives null, unlike a null part, which
        // gives the default.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        XstSampleRateConfig.WhiteList object = new XstSampleRateConfig.WhiteList(new Pages(), new Points());

        reader.beginObject();

        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "pageInstances": {
                    Pages value = new PagesRedJsonAdapter().read(reader);
                    // A null here means the child read has already consumed a JSON null, so
                    // nothing is left to skip.
                    if (value != null) {
                        object.setPageInstances(value);
                    }
                    break;
                }
                case "points": {
                    Points value = new PointsRedJsonAdapter().read(reader);
                    if (value != null) {
                        object.setPoints(value);
                    }
                    break;
                }
                default: {
                    reader.skipValue();
                }
            }
        }

        // Consumes the closing brace so an enclosing reader can continue.
        reader.endObject();

        return object;
    }
}
