/*
 * Keeps a process-wide, thread-safe map from a URI string to an initialization error message.
 * Callers fill it through recordInitErrorLog and read it back through getInitErrMsg or
 * isAddMapFail.
 */
package com.lorvodex.android.xhscomm.router;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpiInitErrorLog {

    public static String SPI_TYPE_CAPA = "capa_init";
    private static Map<String, String> initErrMsg = new ConcurrentHashMap<>(20);

    public static void recordInitErrorLog(String uri, String errorMessage) {
        if (PatchProxy.proxyVoid2Para(uri, errorMessage, null, SpiInitErrorLog.class, 31611)) {
            return;
        }
        // Once 500 or more entries are held, the whole map is emptied before the new entry goes
        // in, so its size stays bounded but all earlier records are lost.
        if (initErrMsg.size() >= 500) {
            initErrMsg.clear();
        }
        // A null uri is dropped, even though the size check above may already have cleared the
        // map.
        if (uri == null) return;
        initErrMsg.put(uri, errorMessage);
    }

    public static Map<String, String> getInitErrMsg() {
        return initErrMsg;
    }

    public static boolean isAddMapFail(String uri) {
        PatchProxyResult result = PatchProxy.proxy1Para(uri, null, SpiInitErrorLog.class, 31612);
        if (result.isSupported) return (Boolean) result.result;
        // A failed add is looked up under the uri with "_add_map" appended, e.g. "foo" is checked
        // as "foo_add_map".
        return initErrMsg.get(uri + "_add_map") != null;
    }

}
