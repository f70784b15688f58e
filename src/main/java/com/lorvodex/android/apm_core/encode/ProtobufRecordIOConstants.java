/*
 * Holds the magic number shared by the protobuf record readers and writers.
 */
package com.lorvodex.android.apm_core.encode;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ProtobufRecordIOConstants implements RecordIOConstants {

    /**
     * Public, static and not final; getMagicNumber reads it on each call, so a reassignment
     * changes what writers emit and what readers accept.
     */
    public static int MAGIC_NUMBER = 1010101010;

    /**
     * Get magic number
     * @return int magic number
     */
    public static int getMagicNumber() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, ProtobufRecordIOConstants.class, 39396);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return MAGIC_NUMBER;
    }

}
