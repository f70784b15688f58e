/*
 * Parses a JSON object into a QueueMonitor with a Gson JsonReader. It sets four int fields from
 * checkInterval and the three overload threshold keys and skips any other key. fromJson wraps a
 * string and calls readQueueMonitor. FeatureRedJsonAdapter also calls readQueueMonitor directly on
 * its own reader for the queueMonitor key, so it must stop just past the closing brace. When
 * PatchProxy reports isSupported, its result is returned without parsing.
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

public class QueueMonitorRedJsonAdapter implements IRedJsonAdapter<QueueMonitor> {

	public static final Gson gson = new Gson();

	public QueueMonitor readQueueMonitor(JsonReader reader) throws IOException {
		PatchProxyResult proxyResult = PatchProxy.proxy1Para(reader, this, QueueMonitorRedJsonAdapter.class, 39891);

		if (proxyResult.isSupported) {
			return (QueueMonitor) proxyResult.result;
		}
		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return null;
		}

		QueueMonitor target = new QueueMonitor();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			switch (name) {
				case "checkInterval":
					// Each value must be a whole number in int range. A fraction such as 1.5, a
					// null or a non-numeric string makes nextInt throw.
					target.setCheckInterval(reader.nextInt());
					break;

				case "lightOverloadThreshold":
					target.setLightOverloadThreshold(reader.nextInt());
					break;

				case "heavyOverloadThreshold":
					target.setHeavyOverloadThreshold(reader.nextInt());
					break;

				case "queueOverloadThreshold":
					target.setQueueOverloadThreshold(reader.nextInt());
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
	public QueueMonitor fromJson(String json) throws IOException {
		PatchProxyResult proxyResult = PatchProxy.proxy1Para(json, this, QueueMonitorRedJsonAdapter.class, 39890);

		if (proxyResult.isSupported) {
			return (QueueMonitor) proxyResult.result;
		}
		if (json == null || "null".equals(json)) {
			return null;
		}

		JsonReader reader = new JsonReader(new StringReader(json));
		QueueMonitor target = readQueueMonitor(reader);
		reader.close();
		return target;
	}
}
