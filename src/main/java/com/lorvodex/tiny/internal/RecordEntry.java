package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class RecordEntry extends BaseRequest {
    public int pageCount;
    public int pageSize;
    public byte[] payloadBytes;
    public long timestamp;
    public String title;

    public RecordEntry() {
        this.setListener(SensorListener.entryListener);
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(obj, this, RecordEntry.class, 37951);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        } else if (this == obj) {
            return true;
        } else {
            if (obj == null || StringEncoder.toClass(this) != StringEncoder.toClass(obj) || !super.equals(obj)) {
                return false;
            } else {
                return this.timestamp == ((RecordEntry) obj).timestamp;
            }
        }
    }

    @Override
    public int hashCode() {
        try {
            Object[] parts = {this.key, ReflectedValues.boxLong(this.timestamp)};
            return HashAccessors.counterValue.invokeOrThrow(new Object[]{parts}).intValue();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public String toString() {
        return this.key;
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
