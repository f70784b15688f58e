/*
 * Parses a JSON object into a Feature by streaming it token by token with a Gson JsonReader,
 * calling one setter per recognised key and skipping any other key. fromJson wraps a string in a
 * reader and hands it to readFeature. readFeature passes the trackerMonitor, dbMonitor,
 * queueMonitor and retryConfig sub-objects to their own adapters on the same reader, so each
 * nested read must leave the reader just past its object. The two list keys are first read into a
 * list of loose values and then converted to Integer or String elements. Both methods first call
 * PatchProxy.proxy1Para and, when it reports isSupported, return its result instead of parsing.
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
import java.util.ArrayList;

public class FeatureRedJsonAdapter implements IRedJsonAdapter<Feature> {

	public static final Gson gson = new Gson();

	public Feature readFeature(JsonReader reader) throws IOException {
		PatchProxyResult proxyResult = PatchProxy.proxy1Para(reader, this, FeatureRedJsonAdapter.class, 39836);

		// When the proxy reports isSupported, its result is cast to Feature and returned, and none
		// of the parsing below runs.
		if (proxyResult.isSupported) {
			return (Feature) proxyResult.result;
		}
		// A JSON null at the reader's position is consumed and yields null rather than an empty
		// Feature, so a nested position gets the same null result as fromJson.
		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return null;
		}

		// Keys absent from the JSON keep whatever the Feature constructor sets. A key that appears
		// twice calls its setter twice, so the last occurrence wins.
		Feature target = new Feature();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			switch (name) {
				// An explicit null for a nested object keeps its default. Otherwise the nested adapter
				// reads the object in place and leaves the reader just past it.
				case "trackerMonitor":
					if (reader.peek() == JsonToken.NULL) {
						reader.nextNull();
					} else {
						target.setTrackerMonitor(new TrackerMonitorConfigRedJsonAdapter().readTrackerMonitorConfig(reader));
					}
					break;

				// Scalar keys read their value with no null check, so an explicit null or a value
				// of the wrong kind makes nextBoolean, nextInt or nextDouble throw, which ends the
				// whole parse.
				case "enablePrintState":
					target.setEnablePrintState(reader.nextBoolean());
					break;

				case "dbMonitor":
					if (reader.peek() == JsonToken.NULL) {
						reader.nextNull();
					} else {
						target.setDbMonitor(new DbMonitorRedJsonAdapter().readDbMonitor(reader));
					}
					break;

				case "queueMonitor":
					if (reader.peek() == JsonToken.NULL) {
						reader.nextNull();
					} else {
						target.setQueueMonitor(new QueueMonitorRedJsonAdapter().readQueueMonitor(reader));
					}
					break;

				case "expiredDataDays":
					// nextInt rejects a fractional number such as 7.5 and anything outside the int
					// range by throwing NumberFormatException; it does not round.
					target.setExpiredDataDays(reader.nextInt());
					break;

				case "reportIpEnable":
					target.setReportIpEnable(reader.nextBoolean());
					break;

				case "enableNetworkLog":
					target.setEnableNetworkLog(reader.nextBoolean());
					break;

				case "networkMonitorSampleRate":
					target.setNetworkMonitorSampleRate(reader.nextDouble());
					break;

				case "sentrySampleRate":
					target.setSentrySampleRate(reader.nextDouble());
					break;

				case "threadPoolQueueSize":
					target.setThreadPoolQueueSize(reader.nextInt());
					break;

				case "retryConfig":
					if (reader.peek() == JsonToken.NULL) {
						reader.nextNull();
					} else {
						target.setRetryConfig(new RetryConfigRedJsonAdapter().readRetryConfig(reader));
					}
					break;

				case "xstSwitch":
					target.setXstSwitch(reader.nextBoolean());
					break;

				case "networkMonitor":
					target.setNetworkMonitor(reader.nextBoolean());
					break;

				case "threadPoolNameOpt":
					target.setThreadPoolNameOpt(reader.nextBoolean());
					break;

				case "apmThreadRejOpt":
					target.setApmThreadRejOpt(reader.nextBoolean());
					break;

				case "threadOpt":
					target.setThreadOpt(reader.nextBoolean());
					break;

				case "dropOldData":
					target.setDropOldData(reader.nextBoolean());
					break;

				case "printCurrentStateNow":
					target.setPrintCurrentStateNow(reader.nextBoolean());
					break;

				case "uploadDbException":
					target.setUploadDbException(reader.nextBoolean());
					break;

				case "sentryMaxCount":
					target.setSentryMaxCount(reader.nextInt());
					break;

				case "xstThirdEmit":
					target.setXstThirdEmit(reader.nextBoolean());
					break;

				case "callbackThreadOpt":
					target.setCallbackThreadOpt(reader.nextBoolean());
					break;

				case "threadPoolQueueSizeForOversea":
					target.setThreadPoolQueueSizeForOversea(reader.nextInt());
					break;

				case "dslSwitchToNa":
					target.setDslSwitchToNa(reader.nextBoolean());
					break;

				case "paramPriorityReversed":
					target.setParamPriorityReversed(reader.nextBoolean());
					break;

				case "heartBeatThreadOpt":
					target.setHeartBeatThreadOpt(reader.nextBoolean());
					break;

				case "heartBeatThreadOptTag":
					target.setHeartBeatThreadOptTag(reader.nextBoolean());
					break;

				case "heartBeatAddDauId":
					target.setHeartBeatAddDauId(reader.nextBoolean());
					break;

				case "openEmitterWatchDog":
					target.setOpenEmitterWatchDog(reader.nextBoolean());
					break;

				case "logPlusEnable":
					target.setLogPlusEnable(reader.nextBoolean());
					break;

				// Only an array is taken. A null or any other value is skipped, and the field
				// keeps its prior value.
				case "pipelinePrintSwitchList":
					if (reader.peek() == JsonToken.NULL) {
						reader.nextNull();
					} else if (reader.peek() == JsonToken.BEGIN_ARRAY) {
						// Collects the elements as loose values first. Strings, booleans and nulls
						// are kept as they are, and numbers become Integer when whole and Double
						// otherwise.
						ArrayList<Object> values = new ArrayList<Object>();
						reader.beginArray();
						while (reader.hasNext()) {
							JsonToken token = reader.peek();
							switch (token) {
								case STRING:
									values.add(reader.nextString());
									break;
								case NUMBER:
									double number = reader.nextDouble();
									// The int cast truncates and saturates, so 3.0 gives 3 and is
									// stored as Integer. 2.5 and 1e10 (cast to 2147483647) fail
									// the comparison and stay Double.
									if (number == (int) number) {
										values.add((int) number);
									} else {
										values.add(number);
									}
									break;
								case BOOLEAN:
									values.add(reader.nextBoolean());
									break;
								case NULL:
									reader.nextNull();
									values.add(null);
									break;
								default:
									// Nested arrays and objects are skipped without leaving an
									// entry, so they shorten the list rather than adding null.
									reader.skipValue();
									break;
							}
						}
						reader.endArray();
						// Only Integer values survive the conversion. Every string, boolean,
						// Double and null becomes a null element, so the length is kept: [1, 2.5,
						// "3", true, null] becomes [1, null, null, null, null].
						ArrayList<Integer> result = new ArrayList<>();
						for (Object value : values) {
							if (value instanceof Integer) {
								result.add((Integer) value);
							} else if (value instanceof Long) {
								result.add(((Long) value).intValue());
							} else {
								result.add(null);
							}
						}
						// Each occurrence of the key builds a new list and passes it to the
						// setter, replacing any earlier one.
						target.setPipelinePrintSwitchList(result);
					} else {
						reader.skipValue();
					}
					break;

				// Uses the same array-only rule and element reading as pipelinePrintSwitchList;
				// only the final conversion differs.
				case "allForbiddenMeasurementNames":
					if (reader.peek() == JsonToken.NULL) {
						reader.nextNull();
					} else if (reader.peek() == JsonToken.BEGIN_ARRAY) {
						ArrayList<Object> values = new ArrayList<Object>();
						reader.beginArray();
						while (reader.hasNext()) {
							JsonToken token = reader.peek();
							switch (token) {
								case STRING:
									values.add(reader.nextString());
									break;
								case NUMBER:
									double number = reader.nextDouble();
									if (number == (int) number) {
										values.add((int) number);
									} else {
										values.add(number);
									}
									break;
								case BOOLEAN:
									values.add(reader.nextBoolean());
									break;
								case NULL:
									reader.nextNull();
									values.add(null);
									break;
								default:
									reader.skipValue();
									break;
							}
						}
						reader.endArray();
						// Every non-null value is turned into its toString form, and nulls stay
						// null. Whole numbers were already narrowed to Integer, so [5, 3.0, 2.5,
						// true, null] becomes ["5", "3", "2.5", "true", null].
						ArrayList<String> result = new ArrayList<>();
						for (Object value : values) {
							if (null != value) {
								result.add(value.toString());
							} else {
								result.add(null);
							}
						}
						target.setAllForbiddenMeasurementNames(result);
					} else {
						reader.skipValue();
					}
					break;

				case "isPipelineFullLogTrackingEnabled":
					target.setPipelineFullLogTrackingEnabled(reader.nextBoolean());
					break;

				case "isReorderEnable":
					target.setReorderEnable(reader.nextBoolean());
					break;

				default:
					// Unrecognised keys are skipped along with their whole value, including nested
					// objects or arrays, so extra fields do not break the parse.
					reader.skipValue();
					break;
			}
		}
		// Consumes the closing brace so the reader sits just past this object, which lets this
		// method serve as a nested reader inside an outer parse.
		reader.endObject();
		return target;
	}

	@Override
	public Feature fromJson(String json) throws IOException {
		PatchProxyResult proxyResult = PatchProxy.proxy1Para(json, this, FeatureRedJsonAdapter.class, 39834);

		if (proxyResult.isSupported) {
			return (Feature) proxyResult.result;
		}
		// Only the exact string "null" returns early here. A null with surrounding whitespace
		// still reaches readFeature, whose own null check returns null.
		if (json == null || "null".equals(json)) {
			return null;
		}

		// A new reader is created for each call and closed after one value is read. Any text after
		// that value is not examined.
		JsonReader reader = new JsonReader(new StringReader(json));
		Feature target = readFeature(reader);
		reader.close();
		return target;
	}
}
