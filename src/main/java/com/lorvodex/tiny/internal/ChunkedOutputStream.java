/*
 * Output stream that builds an EncryptingWriter as its cipher and sends every write through
 * PatchHooks. Each overridable method first offers its arguments to PatchProxy and, when
 * isSupported is set, returns the proxy's result instead of running its own body. createCipher
 * derives the writer's timestamp from the archive header and hands the writer's iv, together with
 * sink, to PatchHooks. The three-argument write checks the range with the cipher before forwarding
 * to sink, while the one-byte and whole-array writes forward to this stream itself.
 */
package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.OutputStream;

public class ChunkedOutputStream extends AbstractEncryptingStream {

    public ChunkedOutputStream(GuardedOutputStream outVar, ArchiveHeader header, char[] password, boolean useMachineExt) throws IOException {
        super(outVar, header, password, useMachineExt);
    }

    @Override
    public ByteSource createCipher(OutputStream outVar, ArchiveHeader header, char[] password, boolean useMachineExt) throws IOException {
        PatchProxyResult patchProxyResult = PatchProxy.proxy4Para(outVar,header,password,new Boolean(useMachineExt),this,ChunkedOutputStream.class,39314);
        if(patchProxyResult.isSupported)return (ByteSource)patchProxyResult.result;else {
            // With useDosTime, the low 16 bits of DosTimes.resolve move into the upper half, so a
            // result of 0x12345678 gives 0x56780000; otherwise header.timestamp is used unchanged.
            long timestamp = header.useDosTime ? (DosTimes.resolve(header.modifiedTime) & 0xffffL) << 16 : header.timestamp;
            EncryptingWriter writer = new EncryptingWriter(password, timestamp, useMachineExt);
            PatchHooks.callHookWithBytes(sink, writer.iv);
            return writer;
        }
    }

    @Override
    public void write(int byteValue) throws IOException {
        if(PatchProxy.proxyVoid1Para(new Integer(byteValue),this,ChunkedOutputStream.class,39310))return;else {
            PatchHooks.callHookWithBytes(this, new byte[]{(byte) byteValue});
        }
    }
    @Override
    public void write(byte[] buffer) throws IOException {
        if(PatchProxy.proxyVoid1Para(buffer,this,ChunkedOutputStream.class,39311))return;else {
            PatchHooks.callHookWithRange(this, buffer, 0, buffer.length);
        }
    }
    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        if(PatchProxy.proxyVoid3Para(buffer,new Integer(offset),new Integer(length),this,ChunkedOutputStream.class,39313))return;else {
            cipher.validateRange(buffer, offset, length);
            PatchHooks.callHookWithRange(this.sink, buffer, offset, length);
        }
    }
}
