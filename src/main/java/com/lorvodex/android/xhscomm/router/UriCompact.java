/*
 * Parses URI strings and Android Uri queries by hand. extractGroup returns the first non-empty
 * segment after the scheme. getQueryParameterNames lists the decoded parameter names in order, and
 * splitQueryParameters builds an ordered map from name to value. When XhsComm.e is set,
 * splitQueryParameters also drops values that are literally "null". It also parses values whose
 * encoded form begins with a brace as JSON objects, strips their null members through removeNulls
 * and stores the re-serialized JSON.
 */
package com.lorvodex.android.xhscomm.router;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvodex.android.xhscomm.XhsComm;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Uri compatible class
 */
public class UriCompact {

    @TryCatchReviewed
    public static String extractGroup(String uri) {
        PatchProxyResult result = PatchProxy.proxy1Para(uri, null, UriCompact.class, 31644);
        if (result.isSupported) return (String) result.result;
        try {
            int start = uri.indexOf("://");
            if (start >= 0) uri = uri.substring(start + 3);
            String[] s = uri.replace("?", "/").split("/");
            for (String ss : s) {
                if (!TextUtils.isEmpty(ss)) {
                    return ss.equals("*") ? "wild" : ss;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            XHSLog.errorAppLogWithThrowable("UriCompact", "extractGroup error", e);
        }
        return "";
    }

    /**
     * Names keep first-seen order and duplicates collapse into one. A pair without '=' uses its
     * whole text as the name.
     */
    public static Set<String> getQueryParameterNames(Uri uri) {
        PatchProxyResult result = PatchProxy.proxy1Para(uri, null, UriCompact.class, 31642);
        if (result.isSupported) return (Set<String>) result.result;

        String query = uri.getEncodedQuery();
        if (query == null) return Collections.emptySet();

        Set<String> names = new LinkedHashSet<String>();
        int start = 0;
        // The do-while runs at least once, so an empty query "" yields a set holding one empty
        // name.
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            // An '=' found past the current '&' belongs to a later pair, so the separator falls
            // back to end; in "a&b=1" the first pass has end 1 and '=' at 3, giving name "a".
            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) separator = end;

            String name = query.substring(start, separator);
            names.add(Uri.decode(name));

            // Move start to the next parameter.
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableSet(names);
    }

    /**
     * Recursively deletes JSON null members from the object and from objects nested in it or
     * directly inside its arrays; null array elements and arrays nested in arrays are left
     * untouched.
     */
    private static void removeNulls(JsonObject json) {
        if (PatchProxy.proxyVoid1Para(json, null, UriCompact.class, 31645)) return;
        // Iterate over a copy so entries can be removed from the object
        List<Map.Entry<String, JsonElement>> entrySet = new ArrayList<>(json.entrySet());
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            JsonElement element = entry.getValue();
            if (element.isJsonNull()) {
                json.remove(entry.getKey());
            } else if (element.isJsonObject()) {
                removeNulls(element.getAsJsonObject());
            } else if (element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    if (array.get(i).isJsonObject()) {
                        removeNulls(array.get(i).getAsJsonObject());
                    }
                }
            }
        }
    }

    /**
     * Empty names are skipped, and a pair without '=' maps to an empty value. A later duplicate
     * name overwrites the earlier value but keeps the position where it first appeared.
     */
    public static Map<String, String> splitQueryParameters(Uri uri) {
        PatchProxyResult result = PatchProxy.proxy1Para(uri, null, UriCompact.class, 31643);
        if (result.isSupported) return (Map<String, String>) result.result;

        String query = uri.getEncodedQuery();
        if (query == null) return Collections.emptyMap();

        Map<String, String> paramMap = new LinkedHashMap<String, String>();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) separator = end;

            String name = query.substring(start, separator);
            if (!TextUtils.isEmpty(name)) {
                // For "a=&b" both a and b map to "".
                String encodeValue = separator == end ? "" : query.substring(separator + 1, end);
                String value = Uri.decode(encodeValue);
                if (XhsComm.e) {
                    // JSON is detected on the encoded value. A value starting with "{" that is not
                    // a JSON object is kept as its decoded text.
                    if (encodeValue.startsWith("{")) {
                        try {
                            JsonObject json = new JsonParser().parse(value).getAsJsonObject();
                            removeNulls(json);
                            // For example {"a":null,"b":1} is stored as {"b":1}.
                            paramMap.put(Uri.decode(name), json.toString());
                        } catch (RuntimeException e) {
                            // Malformed JSON, which also throws a RuntimeException, falls back to
                            // the decoded text as well.
                            paramMap.put(Uri.decode(name), value);
                        }
                    } else if (!encodeValue.equals("null")) {
                        paramMap.put(Uri.decode(name), value);
                    }
                } else {
                    // With the flag off, every value is stored as decoded text, including "null"
                    // and JSON.
                    paramMap.put(Uri.decode(name), value);
                }
            }

            // Move start to the next parameter.
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableMap(paramMap);
    }

}
