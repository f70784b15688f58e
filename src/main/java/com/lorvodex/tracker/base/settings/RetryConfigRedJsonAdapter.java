/*
 * Parses a JSON object into a RetryConfig with a Gson JsonReader, reading enable as a boolean,
 * retryCount as an int and initialBackoffMs as a long, and skipping other keys. fromJson calls
 * readRetryConfig on a fresh reader, and FeatureRedJsonAdapter calls it on its shared reader for
 * the retryConfig key. A JSON null at its position returns null. A supported PatchProxy result
 * replaces parsing in both methods.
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

public class RetryConfigRedJsonAdapter implements IRedJsonAdapter<RetryConfig> {

	public static final Gson gson = new Gson();

	public RetryConfig readRetryConfig(JsonReader reader) throws IOException {
		PatchProxyResult proxyResult = PatchProxy.proxy1Para(reader, this, RetryConfigRedJsonAdapter.class, 39906);

		if (proxyResult.isSupported) {
			return (RetryConfig) proxyResult.result;
		}
		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return null;
		}

		RetryConfig target = new RetryConfig();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			switch (name) {
				case "enable":
					target.setEnable(reader.nextBoolean());
					break;

				case "retryCount":
					target.setRetryCount(reader.nextInt());
					break;

				case "initialBackoffMs":
					// Read as a long, so values beyond the int range such as 3000000000 are
					// accepted, while a fraction like 1.5 still throws.
					target.setInitialBackoffMs(reader.nextLong());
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
	public RetryConfig fromJson(String json) throws IOException {
		PatchProxyResult proxyResult = PatchProxy.proxy1Para(json, this, RetryConfigRedJsonAdapter.class, 39905);

		if (proxyResult.isSupported) {
			return (RetryConfig) proxyResult.result;
		}
		if (json == null || "null".equals(json)) {
			return null;
		}

		JsonReader reader = new JsonReader(new StringReader(json));
		RetryConfig target = readRetryConfig(reader);
		reader.close();
		return target;
	}
}
