/*
 * Wraps a javax.crypto Mac for one named algorithm. The constructor creates the Mac and stores the
 * length DigestHelper computes for it. initKey must then bind a key, through
 * DigestHelper.initHandle, as a SecretKeySpec under that same algorithm.
 */
package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {
    public Mac mac;
    public String algorithm;

    public int macLength;

    public HmacSigner(String algorithm) throws Throwable {
        this.algorithm = algorithm;
        try {
            Mac createMac = DigestHelper.createMac(algorithm);
            this.mac = createMac;
            this.macLength = DigestHelper.computeMacLength(createMac);
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm is rethrown unchecked, so construction either yields a Mac or
            // fails outright.
            throw new RuntimeException(e);
        }
    }

    public void initKey(byte[] key) throws Throwable {
        if (PatchProxy.proxyVoid1Para(key, this, HmacSigner.class, 35195)) {
            return;
        }
        try {
            DigestHelper.initHandle.call(this.mac, new SecretKeySpec(key, this.algorithm));
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }
}
