/*
 * Groups sensors by requested type, either by sorting the full list from sensorListHook or by
 * asking ListHolder2.listValue for each type. It then picks one sensor per group, passes callback
 * and that sensor to sensorStartHook, and records the type as true in a SparseBooleanArray through
 * callbackHook. A supported PatchProxy result replaces the whole method. Failures on a single
 * sensor or group are swallowed, while any other Throwable escapes unchecked through sneakyThrow.
 */
package com.lorvodex.tiny.internal;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.SparseBooleanArray;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SensorSelector {

    private static CachedValue<List<Sensor>> sensorListHook;

    /**
     * Annotated with three params entries; selectSensors invokes it with the manager, the
     * callback, the chosen sensor and a boxed 3.
     */
    @HookClass(
            name = @EncodedField(
                    data = {24, 112, 13, 124, 25, 97, 15, 103, 38, 124, 25, 97, 15, 123, 15, 103},
                    key = {106, 21}
            ),
            params = {
                    @EncodedField(data = {-64, -19, -59, -15, -50, -22, -59, -83, -55, -30, -45, -25, -42, -30, -45, -26, -113, -48, -60, -19, -46, -20, -45, -58, -41, -26, -49, -9, -19, -22, -46, -9, -60, -19, -60, -15},
                            key = {-95, -125}),
                    @EncodedField(data = {20, -119, 17, -107, 26, -114, 17, -55, 29, -122, 7, -125, 2, -122, 7, -126, 91, -76, 16, -119, 6, -120, 7},
                            key = {117, -25}),
                    @EncodedField(data = {87, -37, 74},
                            key = {62, -75})},
            enabled = true)
    private static CachedValue<Void> sensorStartHook;

    @HookClass(
            name = @EncodedField(data = {105, -20, 110, -25, 123, -21, 111, -10, 121, -16, 80, -21, 111, -10, 121, -20, 121, -16},
                    key = {28, -126}),
            params = @EncodedField(data = {-119, 51, -116, 47, -121, 52, -116, 115, -128, 60, -102, 57, -97, 60, -102, 56, -58, 14, -115, 51, -101, 50, -102, 24, -98, 56, -122, 41, -92, 52, -101, 41, -115, 51, -115, 47},
                    key = {-24, 93}),
            enabled = true)
    public static CachedValue<Void> sensorStopHook;

    static {
        byte[] bytes = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] bs = ByteCodec.DEFAULT.decode(bytes, bytes1);
        // Only the first 30 bytes are XORed with 0x58, so bs must hold at least 30 bytes.
        for (int i = 0; i < 30; i++) {
            bs[i] ^= 0x58;
        }
        Class<SensorSelector> clazz = SensorSelector.class;
        Charset charset = StandardCharsets.UTF_8;
        HookBinder.bind(clazz, new String(bs, charset));
    }

    public static SparseBooleanArray selectSensors(SensorManager sensorManager, Object callback, int[] sensorTypes) {
        try {
            PatchProxyResult result = PatchProxy.proxy3Para(sensorManager, callback, sensorTypes, null, SensorSelector.class, 37961);
            if (result.isSupported) {
                return (SparseBooleanArray) result.result;
            }
            SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
            HashMap hashMap = new HashMap<>();
            if (sensorListHook != null) {
                // Seeds an empty ArrayList for each requested type before any sensor is examined,
                // so the lookup below can find a list for that type.
                for (int boxInteger : sensorTypes) {
                    ObjectProxies.put(hashMap, IntBoxer.box(boxInteger), new ArrayList());
                }
                Iterator iterator = PatchAccessor.invokeIterator((List<Sensor>) sensorListHook.invoke(sensorManager));
                while (IteratorAccessor.hasNext(iterator)) {
                    Sensor sensor = (Sensor) IteratorAccessor.next(iterator);
                    try {
                        // Groups each sensor by the int that IntProbe.probeInt reads from it; when
                        // the lookup returns null, the sensor is not added anywhere.
                        List list = (List) ObjectProxies.get(hashMap, IntBoxer.box(IntProbe.probeInt(sensor)));
                        if (list != null) {
                            PatchAccessor.invokeBooleanPair(list, sensor);
                        }
                    } catch (Throwable th) {
                        // a sensor that cannot be read is skipped
                    }
                }
            } else {
                for (int boxInteger2 : sensorTypes) {
                    // In this branch each type's list comes straight from ListHolder2.listValue. A
                    // Throwable here is not caught per type, so it leaves through the outer catch.
                    ObjectProxies.put(hashMap, IntBoxer.box(boxInteger2), (List) ListHolder2.listValue.invokeOrThrow(sensorManager, Integer.valueOf(boxInteger2)));
                }
            }
            Iterator entries = PatchAccessor.invokeIterator(ObjectProxies.resolveSet(hashMap));
            while (IteratorAccessor.hasNext(entries)) {
                Map.Entry entry = (Map.Entry) IteratorAccessor.next(entries);
                try {
                    List list2 = (List) ObjectHooks.invokeSecondary(entry);
                    // Groups for which PatchAccessor.invokeBoolean(list2) returns true are skipped
                    // and get no mark in the array.
                    if (!PatchAccessor.invokeBoolean(list2)) {
                        // The int stored in the array comes from the entry's key;
                        // NumberHookReader.readInt rethrows unchecked, so a failure lands in the
                        // catch below.
                        int readInt = NumberHookReader.readInt((Integer) ObjectHooks.invokePrimary(entry));
                        // falls back to the first sensor when none matches
                        Object sensor2 = ReflectHelpers.getIndexed(list2, 0);
                        int size = PatchAccessor.invokeInt(list2);
                        // Scans from index 0 and stops at the first sensor for which probeBoolean
                        // is false. For example, with three sensors where only index 1 gives
                        // false, sensor2 becomes element 1; if all three give true, it stays
                        // element 0.
                        for (int i = 0; i < size; i++) {
                            Sensor candidate = (Sensor) ReflectHelpers.getIndexed(list2, i);
                            if (!IntProbe.probeBoolean.invokeOrThrow(candidate).booleanValue()) {
                                sensor2 = candidate;
                                break;
                            }
                        }
                        // The type is marked true before sensorStartHook runs, so if the start
                        // call throws, the mark stays in the array.
                        BooleanIntVoidHooks.callbackHook.invokeOrThrow(sparseBooleanArray, readInt, Boolean.valueOf(true));
                        sensorStartHook.invoke(sensorManager, callback, sensor2, IntBoxer.box(3));
                    }
                } catch (Throwable th2) {
                    // an entry that fails is skipped
                }
            }
            // The array holds only the types whose group reached the marking step; groups that
            // failed earlier are absent.
            return sparseBooleanArray;
        } catch (Throwable thrown) {
            // Any Throwable outside the per-item catches, including one from the proxy call, is
            // rethrown unchanged even though the method declares no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
