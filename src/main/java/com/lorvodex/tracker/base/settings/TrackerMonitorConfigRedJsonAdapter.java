/*
 * Parses a JSON object into a TrackerMonitorConfig with a Gson JsonReader, setting sampleRate as a
 * double and enable as a boolean and skipping other keys. FeatureRedJsonAdapter calls
 * readTrackerMonitorConfig on its own reader for the trackerMonitor key. fromJson supplies a fresh
 * reader from a string and returns null for a null or "null" input. A supported PatchProxy result
 * is returned in place of parsing.
 */
package com.lorvodex.tracker.base.settings;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class TrackerMonitorConfigRedJsonAdapter implements IRedJsonAdapter<TrackerMonitorConfig> {

	public static final Gson gson = new Gson();

	public TrackerMonitorConfig readTrackerMonitorConfig(JsonReader reader) throws IOException {
		PatchProxyResult proxyResult = PatchProxy.proxy1Para(reader, this, TrackerMonitorConfigRedJsonAdapter.class, 39918);

		if (proxyResult.isSupported) {
			return (TrackerMonitorConfig) proxyResult.result;
		}
		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return null;
		}

		TrackerMonitorConfig target = new TrackerMonitorConfig();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			switch (name) {
				case "sampleRate":
					// nextDouble accepts any JSON number, so 1 and 0.25 both work. No range is
					// checked here, so a value like 5 is stored as given.
					target.setSampleRate(reader.nextDouble());
					break;

				case "enable":
					target.setEnable(reader.nextBoolean());
					break;

				default:
					reader.skipValue();
					break;
			}
		}
		reader.endObject();
		return target;
	}

	@Override
	public TrackerMonitorConfig fromJson(String json) throws IOException {
		PatchProxyResult proxyResult = PatchProxy.proxy1Para(json, this, TrackerMonitorConfigRedJsonAdapter.class, 39917);

		if (proxyResult.isSupported) {
			return (TrackerMonitorConfig) proxyResult.result;
		}
		if (json == null || "null".equals(json)) {
			return null;
		}

		JsonReader reader = new JsonReader(new StringReader(json));
		TrackerMonitorConfig target = readTrackerMonitorConfig(reader);
		reader.close();
		return target;
	}
}
