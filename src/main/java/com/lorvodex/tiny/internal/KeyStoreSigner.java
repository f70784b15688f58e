/*
 * Signs strings with a private key taken from a `KeyStore` that is created lazily. `getKeyStore`
 * runs, under a shared lock, a static no-argument hook on the first of two classes that allows it.
 * After a hook runs, it creates a key store of a decoded type; otherwise it takes the store from
 * `loadFallbackKeyStore`. `sign` reads the `keyStore` field directly and returns null until
 * `getKeyStore` has set it, so `getKeyStore` must run first. Every class name, method name, store
 * type and algorithm name is built at run time by reshaping `ByteDecoder.codec` output with fixed
 * byte steps.
 */
package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

public class KeyStoreSigner {
    /**
     * Set only by `getKeyStore`; null means not created yet or the last attempt failed.
     */
    public static volatile KeyStore keyStore;
    /**
     * Counts locked creation attempts, successful or not; at 3, `getKeyStore` stops trying.
     */
    public static volatile int initAttempts;
    /**
     * Records whether a hook ran in the latest attempt; it is reset to false when creation throws.
     */
    public static volatile boolean supported;
    /**
     * Shared by `getKeyStore` and `loadFallbackKeyStore`. Java monitors are reentrant, so
     * `getKeyStore` can call the fallback loader while holding the lock.
     */
    public static final Object lock = new Object();
    /**
     * May stay null when creating it fails.
     */
    public static volatile KeyStore fallbackKeyStore;
    /**
     * Set in a finally block, so the fallback load is attempted once per process.
     */
    public static volatile boolean keyStoreLoaded;

    // Loads the named class and runs one of its static no-argument methods; false when that fails.
    public static boolean invokeStaticHook(String className) {
        try {
            // The proxy call sits inside the outer try, so whatever it throws is rethrown
            // unchecked by `sneakyThrow`.
            PatchProxyResult result = PatchProxy.proxy1Para(className, null, KeyStoreSigner.class, 39692);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            try {
                Class<?> loadedClass = ReflectionCache.forName.invoke(className);

                byte[] data;
                data = "".getBytes(StandardCharsets.ISO_8859_1);
                byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
                // Indices 0 to 6 are each rewritten once; `pos` is `offset + 5`, so `pos - 4` and
                // `pos - 1` address indices 1 and 4.
                byte[] decoded = ByteDecoder.codec.decode(data, key);
                int offset = 0;
                decoded[6] = (byte) (decoded[offset + 6] - 87);
                decoded[3] = (byte) (decoded[offset + 3] ^ 77);
                int pos = offset + 5;
                decoded[offset] = (byte) (decoded[offset] ^ 87);
                decoded[pos - 4] = (byte) (decoded[offset + 1] - 127);
                decoded[pos - 1] = (byte) ((decoded[offset + 4] & 255) >>> 7 | (decoded[offset + 4] & 255) << 1);
                decoded[pos] = (byte) ((decoded[offset + 5] & 255) >>> 6 | (decoded[offset + 5] & 255) << 2);
                decoded[offset + 2] = (byte) (decoded[offset + 2] ^ 34);
                String methodName = new String(decoded, StandardCharsets.UTF_8);
                // A zero-length parameter array selects the no-argument overload.
                Class<?>[] paramTypes = new Class[0];
                Method method = ReflectionCache.getMethod.invoke(loadedClass, methodName, paramTypes);
                // Allows a non-public method to be called.
                method.setAccessible(true);
                // A null receiver only works for a static method; an instance method throws here
                // and the call reports false.
                method.invoke(null);
                return true;
            } catch (Exception e) {
                return false;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Integer getKeyStoreState() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, KeyStoreSigner.class, 39717);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // 0 means no store, 1 means a store built without a hook, and 2 means a hooked store; the
        // fields are read without the lock.
        return keyStore == null ? IntegerInvoker.valueOf(0) : (supported ? IntegerInvoker.valueOf(2) : IntegerInvoker.valueOf(1));
    }

    // Uses the hooked key store when one of the two hook classes runs, else the fallback key store.
    // Gives up after three attempts.
    public static KeyStore getKeyStore() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, KeyStoreSigner.class, 39703);
        if (result.isSupported) {
            return (KeyStore) result.result;
        }
        // Lock-free fast path: a volatile read of a store that is already set.
        KeyStore keyStore = KeyStoreSigner.keyStore;
        if (keyStore != null) {
            return keyStore;
        }
        int initAttempts = KeyStoreSigner.initAttempts;
        // After three failed attempts, this returns null without taking the lock.
        if (initAttempts >= 3) {
            return KeyStoreSigner.keyStore;
        }
        synchronized (lock) {
            // Re-checked under the lock because another thread may have finished creation or used
            // up the attempts while this one waited.
            KeyStore keyStore2 = KeyStoreSigner.keyStore;
            if (keyStore2 != null) {
                return KeyStoreSigner.keyStore;
            }
            int initAttempts2 = KeyStoreSigner.initAttempts;
            if (initAttempts2 >= 3) {
                return KeyStoreSigner.keyStore;
            }
            try {
                boolean hooked;


                byte[] data;
                data = "".getBytes(StandardCharsets.ISO_8859_1);
                byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
                byte[] decoded = ByteDecoder.codec.decode(data, key);
                int offset = 0;
                // Each of the first 65 bytes is XORed with one constant; the buffer must be at
                // least that long.
                for (int i = 0; i < 65; i++) {
                    decoded[offset + i] = (byte) (decoded[offset + i] ^ 83);
                }
                String hookClass = new String(decoded, StandardCharsets.UTF_8);
                // The second hook class is tried only when the first one reports false.
                if (invokeStaticHook(hookClass)) {
                    hooked = true;
                } else {

                    byte[] data2;
                    data2 = "".getBytes(StandardCharsets.ISO_8859_1);
                    byte[] key2 = "".getBytes(StandardCharsets.ISO_8859_1);
                    byte[] decoded2 = ByteDecoder.codec.decode(data2, key2);
                    int offset2 = 0;
                    for (int i2 = 0; i2 < 56; i2++) {
                        decoded2[offset2 + i2] = (byte) (decoded2[offset2 + i2] ^ 102);
                    }
                    String otherHookClass = new String(decoded2, StandardCharsets.UTF_8);
                    hooked = invokeStaticHook(otherHookClass);
                }
                // Set before the store is created; if creation then throws one of the caught
                // exceptions, the catch block puts it back to false.
                supported = hooked;
                if (hooked) {


                    byte[] data2;
                    data2 = "".getBytes(StandardCharsets.ISO_8859_1);
                    byte[] key2 = "".getBytes(StandardCharsets.ISO_8859_1);
                    byte[] decoded2 = ByteDecoder.codec.decode(data2, key2);
                    int offset2 = 0;
                    decoded2[offset2 + 5] = (byte) (decoded2[offset2 + 5] - 53);
                    // Both `offset` and `offset2` are 0, so indices 0 to 9 are each rewritten
                    // exactly once.
                    decoded2[offset + 8] = (byte) (decoded2[offset + 8] - 90);
                    decoded2[offset2 + 1] = (byte) (decoded2[offset2 + 1] - 81);
                    decoded2[offset + 7] = (byte) (decoded2[offset + 7] ^ 81);
                    decoded2[offset + 6] = (byte) (decoded2[offset + 6] + 122);
                    decoded2[offset + 9] = (byte) (((decoded2[offset + 9] & 255) << 3) | ((decoded2[offset + 9] & 255) >>> 5));
                    decoded2[offset + 2] = (byte) (decoded2[offset + 2] ^ 203);
                    decoded2[offset + 0] = (byte) ((decoded2[offset + 0] & 255) << 4 | (decoded2[offset + 0] & 255) >>> 4);
                    decoded2[offset + 3] = (byte) (decoded2[offset + 3] ^ 166);
                    decoded2[offset + 4] = (byte) (decoded2[offset + 4] ^ 134);
                    String keyStoreType = new String(decoded2, StandardCharsets.UTF_8);
                    KeyStore keyStore3 = KeyStoreHooks.getKeyStore(keyStoreType);
                    // The field is published before loading; if the load throws, the catch clears
                    // it again.
                    KeyStoreSigner.keyStore = keyStore3;
                    // The store is loaded with a null parameter.
                    KeyStoreHooks.loadKeyStore(keyStore3, null);
                } else {
                    // If the fallback is null, `keyStore` stays null and a later call may try
                    // again. For example, calls 1 to 3 each retry under the lock, and call 4
                    // returns null at the fast check.
                    KeyStore loadFallbackKeyStore = loadFallbackKeyStore();
                    KeyStoreSigner.keyStore = loadFallbackKeyStore;
                }
            } catch (CertificateException | KeyStoreException | IOException | NoSuchAlgorithmException unused) {
                KeyStoreSigner.supported = false;
                KeyStoreSigner.keyStore = null;
            } finally {
                // Counting in the finally block ensures even a throwing attempt uses up one of the
                // three.
                KeyStoreSigner.initAttempts++;
            }
            return KeyStoreSigner.keyStore;
        }
    }

    // Signs the content with the private key stored under the alias; the result is Base64 without line breaks.
    public static String sign(String alias, String content) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, InvalidKeyException, SignatureException {
        try {
            PatchProxyResult result = PatchProxy.proxy2Para(alias, content, null, KeyStoreSigner.class, 39721);
            if (result.isSupported) {
                return (String) result.result;
            }
            // Null when `getKeyStore` has not produced a store.
            if (keyStore == null) {
                return null;
            }
            // The key is fetched with a null password.
            Key key2 = KeyStoreHooks.retrieveKey.invoke(keyStore, alias, null);

            // A non-private key under the alias makes this cast throw `ClassCastException`.
            PrivateKey privateKey = (PrivateKey) key2;
            if (privateKey == null) {
                return null;
            }
            Signature signature = null;

            // First the decoded algorithm is bound to the key store's own provider; if that
            // provider lacks it, a second decoded name is looked up without a provider.
            try {

                byte[] data;
                data = "".getBytes(StandardCharsets.ISO_8859_1);
                byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
                byte[] decoded = ByteDecoder.codec.decode(data, key);
                int offset = 0;
                // Indices 0 to 14 are each rewritten once, so the buffer needs at least 15 bytes.
                decoded[offset + 12] = (byte) (decoded[offset + 12] ^ 31);
                decoded[offset + 4] = (byte) (decoded[offset + 4] ^ 239);
                decoded[offset + 14] = (byte) (decoded[offset + 14] + 122);
                decoded[offset + 2] = (byte) (decoded[offset + 2] - 31);
                decoded[offset + 1] = (byte) ((decoded[offset + 1] & 255) << 4 | (decoded[offset + 1] & 255) >>> 4);
                decoded[offset + 8] = (byte) (decoded[offset + 8] ^ 239);
                decoded[offset + 5] = (byte) (decoded[offset + 5] - 80);
                decoded[offset + 9] = (byte) (decoded[offset + 9] ^ 80);
                decoded[offset + 13] = (byte) ((decoded[offset + 13] & 255) << 4 | (decoded[offset + 13] & 255) >>> 4);
                decoded[offset] = (byte) (decoded[offset] ^ 80);
                decoded[offset + 7] = (byte) (decoded[offset + 7] - 17);
                decoded[offset + 11] = (byte) ((decoded[offset + 11] & 255) << 5 | (decoded[offset + 11] & 255) >>> 3);
                decoded[offset + 6] = (byte) ((decoded[offset + 6] & 255) << 3 | (decoded[offset + 6] & 255) >>> 5);
                decoded[offset + 10] = (byte) (decoded[offset + 10] ^ 122);
                decoded[offset + 3] = (byte) (decoded[offset + 3] - 31);
                String algorithm = new String(decoded, StandardCharsets.UTF_8);

                Provider provider = KeyStoreHooks.getProvider.invoke(keyStore);
                signature = SignatureHelper.signatureHolder.invoke(algorithm, provider);
            } catch (NoSuchAlgorithmException unused) {

                byte[] data;
                data = "".getBytes(StandardCharsets.ISO_8859_1);
                byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
                byte[] decoded = ByteDecoder.codec.decode(data, key);
                int offset = 0;
                // The same rule holds here: indices 0 to 14 are each rewritten once.
                decoded[offset] = (byte) (decoded[offset] ^ 133);
                decoded[offset + 12] = (byte) ((decoded[offset + 12] & 255) << 2 | (decoded[offset + 12] & 255) >>> 6);
                decoded[offset + 1] = (byte) (decoded[offset + 1] ^ 133);
                decoded[offset + 7] = (byte) (decoded[offset + 7] - 65);
                decoded[offset + 8] = (byte) (decoded[offset + 8] + 82);
                decoded[offset + 6] = (byte) (decoded[offset + 6] ^ 191);
                decoded[offset + 13] = (byte) ((decoded[offset + 13] & 255) << 5 | (decoded[offset + 13] & 255) >>> 3);
                decoded[offset + 9] = (byte) (decoded[offset + 9] - 121);
                decoded[offset + 3] = (byte) (decoded[offset + 3] ^ 82);
                decoded[offset + 2] = (byte) (decoded[offset + 2] ^ 191);
                decoded[offset + 4] = (byte) (decoded[offset + 4] + 123);
                decoded[offset + 11] = (byte) ((decoded[offset + 11] & 255) << 7 | (decoded[offset + 11] & 255) >>> 1);
                decoded[offset + 5] = (byte) (121 ^ decoded[offset + 5]);
                decoded[offset + 10] = (byte) ((decoded[offset + 10] & 255) << 3 | (decoded[offset + 10] & 255) >>> 5);
                decoded[offset + 14] = (byte) (decoded[offset + 14] - 121);
                String algorithm = new String(decoded, StandardCharsets.UTF_8);
                signature = SignatureHelper.defaultSignatureHolder.invoke(algorithm);
            }
            // The signing steps run in order: init with the private key, feed the UTF-8 bytes of
            // `content`, then take the result bytes, which are Base64-encoded with flag 2.
            SignatureHelper.initSignMethod.invoke(signature, privateKey);
            byte[] contentBytes = StringBytes.getBytes2(content, StandardCharsets.UTF_8);
            SignatureHelper.updateMethod.invoke(signature, new Object[]{contentBytes});
            byte[] digest_bytes = SignatureHelper.digestBytes.invoke(signature);
            String base64_sign = Base64.encodeToString(digest_bytes, 2);
            return base64_sign;
        } catch (Throwable thrown) {
            // Checked exceptions from any step are rethrown unchanged, which matches the `throws`
            // clause.
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Creates a key store of a decoded type at most once, with the same double check on
     * `keyStoreLoaded` under the shared lock as `getKeyStore` uses.
     */
    public static KeyStore loadFallbackKeyStore() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, KeyStoreSigner.class, 39737);
        if (result.isSupported) {
            return (KeyStore) result.result;
        }
        if (keyStoreLoaded) {
            return fallbackKeyStore;
        }
        synchronized (lock) {
            if (keyStoreLoaded) {
                return fallbackKeyStore;
            }
            try {

                byte[] data;
                data = "".getBytes(StandardCharsets.ISO_8859_1);
                byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
                byte[] decoded = ByteDecoder.codec.decode(data, key);
                int offset = 0;
                // Indices 0 to 14 are each rewritten once.
                decoded[offset + 13] = (byte) ((decoded[offset + 13] & 255) << 6 | (decoded[offset + 13] & 255) >>> 2);
                decoded[offset] = (byte) (decoded[offset] ^ 134);
                decoded[offset + 11] = (byte) ((decoded[offset + 11] & 255) << 3 | (decoded[offset + 11] & 255) >>> 5);
                decoded[offset + 10] = (byte) (decoded[offset + 10] - 122);
                decoded[offset + 1] = (byte) (22 ^ decoded[offset + 1]);
                decoded[offset + 2] = (byte) ((decoded[offset + 2] & 255) << 6 | (decoded[offset + 2] & 255) >>> 2);
                decoded[offset + 6] = (byte) (19 ^ decoded[offset + 6]);
                decoded[offset + 7] = (byte) (decoded[offset + 7] ^ 131);
                decoded[offset + 12] = (byte) (decoded[offset + 12] - 125);
                decoded[offset + 8] = (byte) (22 ^ decoded[offset + 8]);
                decoded[offset + 9] = (byte) (decoded[offset + 9] - 22);
                decoded[offset + 5] = (byte) (decoded[offset + 5] - 19);
                decoded[offset + 3] = (byte) ((decoded[offset + 3] & 255) << 2 | (decoded[offset + 3] & 255) >>> 6);
                decoded[offset + 4] = (byte) (decoded[offset + 4] ^ 134);
                decoded[offset + 14] = (byte) (decoded[offset + 14] - 19);
                String keyStoreType = new String(decoded, StandardCharsets.UTF_8);

                // If the load below throws, `fallbackKeyStore` keeps the instance returned here,
                // and that instance is what later calls get.
                fallbackKeyStore = KeyStoreHooks.getInstance.invoke(keyStoreType);
                KeyStore fallbackKeyStore2 = fallbackKeyStore;
                // Passes one null argument to the load call.
                KeyStoreHooks.load.invoke(fallbackKeyStore2, new Object[]{null});

            } catch (Throwable unused) {
                // a failed attempt is not retried
            } finally {
                // Set even after a failure, so every later call takes the early return.
                keyStoreLoaded = true;
            }
            return KeyStoreSigner.fallbackKeyStore;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable `T` is erased and never checked at run time, so any
        // throwable leaves without being declared. The `RuntimeException` return type lets callers
        // write `throw sneakyThrow(...)`.
        throw (T) thrown;
    }
}
