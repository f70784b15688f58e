/*
 * Builds a BugFix from JSON by mapping fourteen named keys to boolean setters and skipping any
 * other key. fromJson returns null for null or literal null input; otherwise it streams the string
 * through readBugFix. Both methods defer to PatchProxy first and return its result when it reports
 * the call handled.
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

public class BugFixRedJsonAdapter implements IRedJsonAdapter<BugFix> {

    public static final Gson gson = new Gson();

    public BugFix readBugFix(JsonReader reader) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(reader, this, BugFixRedJsonAdapter.class, 39596);
        if(proxyResult.isSupported){
            return (BugFix) proxyResult.result;
        }
        // Only a null for the whole object is tolerated; the fields themselves get no null check.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        com.lorvodex.tracker.base.settings.BugFix bugFix = new com.lorvodex.tracker.base.settings.BugFix();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Each key calls its setter, so a key that appears twice keeps its last value.
            switch (name) {
                case "autoTrackerViewTagValueTypeMonitor": {
                    // nextBoolean accepts only a true or false token; a null, number or quoted
                    // string throws and ends the whole parse, which differs from
                    // BaseSettingsRedJsonAdapter, where nested nulls are skipped.
                    bugFix.setAutoTrackerViewTagValueTypeMonitor(reader.nextBoolean());
                    break;
                }
                case "xstInterceptAtsDoubleWrite": {
                    bugFix.setXstInterceptAtsDoubleWrite(reader.nextBoolean());
                    break;
                }
                case "fixDbUpdate": {
                    bugFix.setFixDbUpdate(reader.nextBoolean());
                    break;
                }
                case "fixRnParamsLost": {
                    bugFix.setFixRnParamsLost(reader.nextBoolean());
                    break;
                }
                case "fixDataBaseDamagedData": {
                    bugFix.setFixDataBaseDamagedData(reader.nextBoolean());
                    break;
                }
                case "fixDataZoneLost": {
                    bugFix.setFixDataZoneLost(reader.nextBoolean());
                    break;
                }
                case "pointOrderFix": {
                    bugFix.setPointOrderFix(reader.nextBoolean());
                    break;
                }
                case "fixAppStateMonitor": {
                    bugFix.setFixAppStateMonitor(reader.nextBoolean());
                    break;
                }
                case "useNewParentSearch": {
                    bugFix.setUseNewParentSearch(reader.nextBoolean());
                    break;
                }
                case "repairTrackerTableSwitch": {
                    bugFix.setRepairTrackerTableSwitch(reader.nextBoolean());
                    break;
                }
                case "addGenUuidRetry": {
                    bugFix.setAddGenUuidRetry(reader.nextBoolean());
                    break;
                }
                case "interceptExcludeXst": {
                    bugFix.setInterceptExcludeXst(reader.nextBoolean());
                    break;
                }
                case "interceptIllegalPointSwitchToXst": {
                    bugFix.setInterceptIllegalPointSwitchToXst(reader.nextBoolean());
                    break;
                }
                case "fixExtTableLose": {
                    bugFix.setFixExtTableLose(reader.nextBoolean());
                    break;
                }
                // Example: {"fixDbUpdate":true,"other":[1,2]} calls setFixDbUpdate(true) and skips
                // the array, leaving the other thirteen flags at the BugFix defaults.
                default: {
                    reader.skipValue();
                }
            }
        }
        // endObject checks for the closing brace, leaving the reader positioned after this object
        // when it is read nested inside BaseSettings.
        reader.endObject();
        return bugFix;
    }

    @Override
    public BugFix fromJson(String json) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(json, this, BugFixRedJsonAdapter.class, 39591);
        if(proxyResult.isSupported){
            return (BugFix) proxyResult.result;
        }
        // A null or literal null string returns null without parsing, the same result readBugFix
        // gives for a JSON null token.
        if (json == null || "null".equals(json)) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(new StringReader(json));
        BugFix ret = readBugFix(jsonReader);
        jsonReader.close();
        return ret;
    }
}
