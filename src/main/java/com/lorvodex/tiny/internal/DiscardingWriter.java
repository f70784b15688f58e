package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.OutputStream;

public class DiscardingWriter extends AbstractEncryptingStream {
    public static class DiscardingSink implements ByteSource {
        @Override
        public int readBytes(byte[] buffer, int bufferOffset, int numBytes) {
            PatchProxyResult result = PatchProxy.proxy3Para(buffer, new Integer(bufferOffset), new Integer(numBytes), this, DiscardingSink.class, 37955);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
            return numBytes;
        }
    }

    public DiscardingWriter(GuardedOutputStream writer, ArchiveHeader header, char[] password) throws IOException {
        super(writer, header, null, true);
    }

    @Override
    public ByteSource createCipher(OutputStream stream, ArchiveHeader header, char[] password, boolean isEncrypted) throws IOException {
        PatchProxyResult result = PatchProxy.proxy4Para(stream, header, password, new Boolean(isEncrypted), this, DiscardingWriter.class, 37957);
        if (result.isSupported) {
            return (ByteSource) result.result;
        }
        return new DiscardingSink();
    }
}
