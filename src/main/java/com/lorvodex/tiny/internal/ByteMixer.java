package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ByteMixer {

    public static final ByteMixerImpl decoder = new ByteMixerImpl();

    public static byte[] decode(int i, byte[] mainArray, byte[] indexArray) {
        PatchProxyResult result = PatchProxy.proxy3Para(new Integer(i), mainArray, indexArray, null, ByteMixer.class, 36357);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        return decoder.transform(mainArray, indexArray);
    }
}
