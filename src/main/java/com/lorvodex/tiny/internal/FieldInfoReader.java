/*
 * Works out, for a reflected field, which member name and parameter types it describes, by reading
 * annotations in a fixed priority order. `EncodedField` comes first, then `FieldBinding`, then
 * `FieldSignature`; for names alone, `FieldName` is checked after `EncodedField`. Encoded data is
 * turned into strings by passing each `cipherText` and `key` to the replaceable `decoder`, and
 * type names become classes through `loadClasses`. Every method first consults `PatchProxy`, and a
 * supported result is returned in place of the whole computation.
 */
package com.lorvodex.tiny.internal;

import android.util.Pair;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

public class FieldInfoReader {

    /**
     * Every caller in this class passes -1 as the first argument.
     */
    public interface Decoder {
        byte[] decode(int unused, byte[] encryptedData, byte[] key);
    }

    /**
     * Static and not final, so it can be swapped; every decode in this class goes through it.
     */
    public static Decoder decoder = ByteDecoder::decode;

    /**
     * With a non-null `EncodedField`, only its `nameInfo` is used and `reflected` is never
     * touched. Otherwise the order is `FieldName`, then a non-empty `FieldBinding` method, then a
     * non-empty `FieldSignature` method, then the Java field name. For example, a field carrying
     * only `FieldBinding(method = "")` resolves to `reflected.getName()`.
     */
    public static String resolveName(EncodedField field, Field reflected) {
        PatchProxyResult result = PatchProxy.proxy2Para(field, reflected, null, FieldInfoReader.class, 39880);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (field != null) {
            EncodedData nameData = field.nameInfo();
            byte[] nameBytes = decoder.decode(-1, nameData.cipherText(), nameData.key());
            String nameStr = new String(nameBytes, StandardCharsets.UTF_8);
            return nameStr;
        }

        FieldName annotation = reflected.getAnnotation(FieldName.class);
        if (annotation != null) {
            return annotation.name();
        }

        FieldBinding binding = reflected.getAnnotation(FieldBinding.class);
        if (binding != null) {
            String name = binding.method();
            // An empty or null method name leaves this branch empty so the search falls through to
            // the next annotation.
            if (name == null || name.isEmpty()) {
            } else {
                return name;
            }
        }

        FieldSignature signature = reflected.getAnnotation(FieldSignature.class);
        if (signature != null) {
            String name2 = signature.method();
            if (name2 == null || name2.isEmpty()) {
            } else {
                return name2;
            }
        }

        return reflected.getName();
    }

    /**
     * The `encrypted` flag is not checked here, unlike in `resolveNameAndParams`. `FieldBinding`
     * already holds `Class` objects and returns them directly, while `FieldSignature` names still
     * have to be loaded.
     */
    public static Class<?>[] resolveParamTypes(Field field) {
        PatchProxyResult result = PatchProxy.proxy1Para(field, null, FieldInfoReader.class, 39883);
        if (result.isSupported) {
            return (Class[]) result.result;
        }
        EncodedField encoded = field.getAnnotation(EncodedField.class);
        if (encoded != null) {
            EncodedData[] signatureParts = encoded.signatureInfo();
            String[] descriptors = new String[signatureParts.length];
            for (int idx = 0; idx < signatureParts.length; idx++) {
                EncodedData part = signatureParts[idx];
                byte[] raw = decoder.decode(-1, part.cipherText(), part.key());
                descriptors[idx] = new String(raw, StandardCharsets.UTF_8);
            }
            return loadClasses(descriptors);
        }

        FieldBinding binding = field.getAnnotation(FieldBinding.class);
        if (binding != null) {
            return binding.params();
        }

        FieldSignature signature = field.getAnnotation(FieldSignature.class);
        if (signature != null) {
            return loadClasses(signature.params());
        }

        // Null means none of the three annotations is present.
        return null;
    }

    @SuppressWarnings("unchecked")
    public static Pair<String, Class<?>[]> resolveNameAndParams(Field target) {
        PatchProxyResult result = PatchProxy.proxy1Para(target, null, FieldInfoReader.class, 39884);
        if (result.isSupported) {
            return (Pair) result.result;
        }
        EncodedField encoded = target.getAnnotation(EncodedField.class);
        if (encoded != null) {
            String name = resolveName(encoded, target);
            if (!encoded.encrypted()) {
                return Pair.create(name, null);
            }

            EncodedData[] signatureParts = encoded.signatureInfo();
            String[] primitives = new String[signatureParts.length];
            for (int idx = 0; idx < signatureParts.length; idx++) {
                EncodedData part = signatureParts[idx];
                byte[] raw = decoder.decode(-1, part.cipherText(), part.key());
                primitives[idx] = new String(raw, StandardCharsets.UTF_8);
            }

            return Pair.create(name, loadClasses(primitives));
        }

        FieldBinding binding = target.getAnnotation(FieldBinding.class);
        if (binding != null) {
            return Pair.create(binding.method(), binding.params());
        }

        FieldSignature signature = target.getAnnotation(FieldSignature.class);
        if (signature != null) {
            return Pair.create(signature.method(), loadClasses(signature.params()));
        }

        return null;
    }

    // Returns null when any of the names cannot be resolved to a class.
    public static Class<?>[] loadClasses(String[] names) {
        PatchProxyResult result = PatchProxy.proxy1Para(names, null, FieldInfoReader.class, 39885);
        if (result.isSupported) {
            return (Class[]) result.result;
        }
        Class<?>[] loaded;
        // `count` is read before the null check; an empty array gives an empty `Class` array,
        // while null gives null.
        int count = names == null ? 0 : names.length;
        if (names == null) {
            return null;
        }

        loaded = new Class<?>[count];

        for (int idx = 0; idx < count; idx++) {
            try {
                // The first name that fails to load discards every class already loaded.
                loaded[idx] = ReflectLookup.findClass(names[idx]);
            } catch (Throwable th) {
                return null;
            }
        }

        return loaded;
    }

    public static String resolveMethodName(Field target) {
        PatchProxyResult result = PatchProxy.proxy1Para(target, null, FieldInfoReader.class, 39882);
        if (result.isSupported) {
            return (String) result.result;
        }
        EncodedField field = target.getAnnotation(EncodedField.class);
        // Without an `EncodedField`, `field` is null, so `resolveName` falls through to the other
        // annotations on `target`.
        String resolved = resolveName(field, target);
        return resolved;
    }
}
