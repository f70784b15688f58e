/*
 * Checks a RedJson deserialization result against what a shared Gson instance produces for the
 * same JSON and class, and reports the outcome through a ConsistencyResult, console output and an
 * optional callback. checkConsistency times the Gson parse, then walks both object graphs by
 * reflection. compareValues sends each pair of values to scalar, collection, map, array or
 * field-by-field comparison, and those methods call back into compareValues for nested values,
 * collecting path-tagged difference strings. The per-class lastResults map and the silentMode and
 * enableLogging flags are static state shared by all callers, and they decide how much gets
 * printed.
 */
package com.lorvodex.redjson.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorvodex.redjson.RedJson;
import com.lorvodex.redjson.RedJsonConfig;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * RedJson 反序列化一致性检查器
 * 
 * 提供与Gson库反序列化结果一致性检查功能：
 * 1. 对比RedJson反序列化结果与标准Gson反序列化结果
 * 2. 基于反射的深度字段比较
 * 3. 检查结果未变化时不重复输出详细日志
 * 4. 性能对比监控
 * 
 * 性能特点：
 * - 使用反射读取字段值（包括私有字段）
 * - Gson实例复用单例
 * - 详细的性能监控日志
 */
public class ConsistencyChecker {
    
    /**
     * Gson instances are thread-safe, so this one instance serves every concurrent check.
     */
    public static final Gson gson = new Gson();
    public static final Set<Class<?>> checkedClasses = ConcurrentHashMap.newKeySet();
    
    // 一致性检查结果缓存 - 记录每个类最后一次检查的结果
    public static final Map<Class<?>, Boolean> verifiedClasses = new ConcurrentHashMap<>();
    /**
     * Holds the last recorded pass/fail outcome per target class. It is read and written only when
     * silentMode is false, and it is used to suppress repeated verbose logs while a class's
     * outcome stays the same.
     */
    public static final Map<Class<?>, Boolean> lastResults = new ConcurrentHashMap<>();
    
    // 为true时不按结果变化去重，每次都输出详细日志
    public static volatile boolean silentMode = false;
    
    // 日志控制开关
    public static volatile boolean enableLogging = true;
    
    // 需要忽略的字段名称
    public static final Set<String> ignoredFieldNames = new HashSet<>(Arrays.asList(
        "serialVersionUID",  // 序列化版本号
        "$jacocoData",       // Jacoco覆盖率数据
        "__$hits$__"         // Jacoco命中数据
    ));
    
    /**
     * 检查RedJson反序列化结果与标准Gson的一致性
     * 
     * @param json JSON字符串
     * @param clazz 目标类型
     * @param redJsonResult RedJson反序列化结果
     * @param callback 检查回调，为RedJsonConfig.ConsistencyCheckCallback时触发
     * @param redJsonNanos RedJson反序列化耗时（纳秒）
     * @param <T> 泛型类型
     * @return 一致性检查结果
     */  
    public static <T> ConsistencyResult checkConsistency(String json, Class<T> clazz, T redJsonResult, Object callback, long redJsonNanos) {
        // 检查一致性功能是否启用
        if (!RedJson.isConsistencyCheckEnabled()) {
            // A disabled check returns consistent=true without parsing, timing or invoking the
            // callback.
            return new ConsistencyResult(true, "一致性检查未启用");
        }
        
        // Null inputs also count as consistent and skip the callback. Past this point
        // redJsonResult is non-null, so the later null test can only concern Gson's result.
        if (json == null || clazz == null || redJsonResult == null) {
            return new ConsistencyResult(true, "输入参数包含null，跳过检查");
        }
        
        // Any exception escaping the comparison below lands in the outer catch and becomes an
        // inconsistent result with an exception callback.
        try {
            // 使用标准Gson进行反序列化，并记录耗时
            Object gsonResult = null;
            // The timer brackets only gson.fromJson, so gsonElapsedNanos excludes the comparison
            // and logging that follow.
            long gsonStartTime = System.nanoTime();  // 记录Gson开始时间（纳秒）
            
            try {
                // JsonSyntaxException is caught before the general Exception so each gets its own
                // message prefix. Both paths notify through notifyException and return
                // inconsistent, without measuring Gson time or comparing any fields.
                gsonResult = gson.fromJson(json, clazz);
            } catch (JsonSyntaxException e) {
                String errorMsg = "Gson解析失败: " + e.getMessage();
                System.err.println("ConsistencyChecker: 🔴 " + clazz.getSimpleName() + " " + errorMsg);
                notifyException(callback, clazz, json, e);
                return new ConsistencyResult(false, errorMsg);
            } catch (Exception e) {
                String errorMsg = "Gson解析异常: " + e.getMessage();
                System.err.println("ConsistencyChecker: 🔴 " + clazz.getSimpleName() + " " + errorMsg);
                notifyException(callback, clazz, json, e);
                return new ConsistencyResult(false, errorMsg);
            }

            long gsonEndTime = System.nanoTime();   // 记录Gson结束时间（纳秒）
            long gsonElapsedNanos = gsonEndTime - gsonStartTime;

            // 检查结果是否为null
            if (gsonResult == null) {
                // Gson yields null for input such as the JSON literal null, while RedJson's result
                // is known to be non-null here, so this counts as one mismatch; the %s format
                // prints null for the Gson side.
                String message = String.format("一个结果为null: Gson=%s, RedJson=%s", gsonResult, redJsonResult);
                List<String> differences = new ArrayList<>();
                differences.add(message);
                // The callback receives consistent=false, which notifyCallback routes to
                // onException with the data_mismatch tag.
                notifyCallback(callback, false, clazz, json, redJsonResult, gsonResult, differences, message, redJsonNanos, gsonElapsedNanos);
                return new ConsistencyResult(false, message);
            }
            
            // 使用反射比较两个对象
            List<String> differences = compareObjectFields(gsonResult, redJsonResult, clazz.getSimpleName());
            // The root always goes through compareObjectFields with the simple class name as its
            // path, so difference paths read like User.address.city.
            boolean consistent = differences.isEmpty();
            // For example, three collected differences give a failure message reporting 3
            // mismatches.
            String message = consistent ? "ConsistencyChecker 数据一致性检查通过" : String.format("ConsistencyChecker 数据一致性检查失败: 发现%d个不一致项", differences.size());
            
            // 统一触发回调，无论一致性检查结果如何，都提供详细的监控信息
            notifyCallback(callback, consistent, clazz, json, redJsonResult, gsonResult, differences, message, redJsonNanos, gsonElapsedNanos);
            
            // The callback has already fired before the deduplication logic below, so callers see
            // every check even when console output is suppressed.
            ConsistencyResult result = new ConsistencyResult(consistent, message);
            result.setDifferences(differences);
            
            // 检查检查结果是否有变化
            Boolean lastResult = lastResults.get(clazz);
            // With silentMode true the dedup block is skipped, lastResults is left untouched, and
            // verbose output runs on every call. With it false, verbose output appears only on a
            // class's first check and whenever its outcome flips.
            boolean shouldLog = !silentMode;
            boolean shouldVerboseLog = true;
            
            if (shouldLog) {
                // Example: outcomes pass, pass, fail, fail for one class print verbose logs on
                // calls 1 and 3 only, and call 3 also prints the change notice.
                if (lastResult == null) {
                    // 首次检查，记录详细信息
                    lastResults.put(clazz, consistent);
                } else if (lastResult.booleanValue() != consistent) {
                    // 结果发生变化，记录详细信息
                    lastResults.put(clazz, consistent);
                    System.out.println("ConsistencyChecker: 🔄 " + clazz.getSimpleName() + " 反序列化检查结果发生变化");
                } else {
                    // 结果未变化，静默处理，减少日志噪音
                    shouldVerboseLog = false;
                }
            }
            
            // enableLogging gates only the passing branch; a failing check always prints its
            // differences to stderr once verbose logging is due.
            if (shouldVerboseLog) {
                if (consistent) {
                    if (enableLogging) {
                        System.out.println("ConsistencyChecker: ✅ " + clazz.getSimpleName() + " 反序列化一致性检查通过");
                        
                        // 性能对比日志 - 对比Gson和RedJson的反序列化性能
                        if (redJsonNanos > 0) {
                            // speedup is Gson time over RedJson time. For example, 2,000,000 ns
                            // for RedJson and 5,000,000 ns for Gson become 2.000 ms and 5.000 ms,
                            // a ratio of 2.5, printed as faster 2.5 times.
                            double redJsonMs = redJsonNanos / 1_000_000.0;
                            double gsonMs = gsonElapsedNanos / 1_000_000.0;
                            double speedup = gsonMs / redJsonMs;
                            
                            System.out.println("ConsistencyChecker: ⏱️  " + clazz.getSimpleName() + " 性能对比:");
                            System.out.println("ConsistencyChecker:     RedJson反序列化耗时: " + String.format("%.3f", redJsonMs) + "ms");
                            System.out.println("ConsistencyChecker:     Gson反序列化耗时: " + String.format("%.3f", gsonMs) + "ms");
                            
                            // Below 1 the ratio is inverted for display: RedJson at 4 ms against
                            // Gson at 2 ms gives 0.5, shown as slower 2.0 times. Only exactly
                            // equal values reach the parity message.
                            if (speedup > 1.0) {
                                System.out.println("ConsistencyChecker:     🚀 RedJson比Gson快 " + String.format("%.1f", speedup) + "倍");
                            } else if (speedup < 1.0) {
                                System.out.println("ConsistencyChecker:     🐌 RedJson比Gson慢 " + String.format("%.1f", (1.0/speedup)) + "倍");
                            } else {
                                System.out.println("ConsistencyChecker:     ⚖️  RedJson与Gson性能相当");
                            }
                        } else {
                            // 当没有传递redJsonNanos时，至少显示Gson的性能
                            double gsonMs = gsonElapsedNanos / 1_000_000.0;
                            // A redJsonNanos of zero or less means no RedJson timing was supplied,
                            // so only the Gson time can be shown.
                            System.out.println("ConsistencyChecker: ⏱️  " + clazz.getSimpleName() + " Gson反序列化耗时: " + String.format("%.3f", gsonMs) + "ms");
                        }
                    }
                } else {
                    // Each entry in differences is a path plus the Gson and RedJson values,
                    // printed one per line.
                    System.err.println("ConsistencyChecker: ❌ " + clazz.getSimpleName() + " 反序列化一致性检查失败:");
                    
                    // 详细记录不一致的字段
                    for (String diff : differences) {
                        System.err.println("ConsistencyChecker:   不一致项 - " + diff);
                    }
                    
                    // 性能对比信息
                    if (redJsonNanos > 0) {
                        // This is the same timing report as the passing branch, but written to
                        // stderr so it stays next to the mismatch list.
                        double redJsonMs = redJsonNanos / 1_000_000.0;  // 转换为毫秒
                        double gsonMs = gsonElapsedNanos / 1_000_000.0;  // 转换为毫秒
                        double speedup = gsonMs / redJsonMs;
                        
                        System.err.println("ConsistencyChecker: ⏱️  " + clazz.getSimpleName() + " 性能对比:");
                        System.err.println("ConsistencyChecker:     RedJson反序列化耗时: " + String.format("%.3f", redJsonMs) + "ms");
                        System.err.println("ConsistencyChecker:     Gson反序列化耗时: " + String.format("%.3f", gsonMs) + "ms");
                        
                        if (speedup > 1.0) {
                            System.err.println("ConsistencyChecker:     🚀 RedJson比Gson快 " + String.format("%.1f", speedup) + "倍");
                        } else if (speedup < 1.0) {
                            System.err.println("ConsistencyChecker:     🐌 RedJson比Gson慢 " + String.format("%.1f", (1.0/speedup)) + "倍");
                        } else {
                            System.err.println("ConsistencyChecker:     ⚖️  RedJson与Gson性能相当");
                        }
                    } else {
                        // 当没有传递redJsonNanos时，至少显示Gson的性能
                        double gsonMs = gsonElapsedNanos / 1_000_000.0;
                        System.err.println("ConsistencyChecker: ⏱️  " + clazz.getSimpleName() + " Gson反序列化耗时: " + String.format("%.3f", gsonMs) + "ms");
                    }
                }
            }
            
            return result;
            
        } catch (Exception e) {
            // This is reached for failures during comparison, not for Gson parse errors, which
            // return earlier with their own messages.
            System.err.println("ConsistencyChecker: 🔴 " + clazz.getSimpleName() + " 反序列化一致性检查过程中发生异常: " + e.getMessage());
            e.printStackTrace();
            
            // 触发回调
            notifyException(callback, clazz, json, e);
            // The callback is told through onException with the exception tag and null results,
            // even if both results already exist at this point.
            return new ConsistencyResult(false, "反序列化检查过程中发生异常: " + e.getMessage());
        }
    }
    
    /**
     * 比较两个数组
     */
    public static List<String> compareArrays(Object gsonArray, Object redJsonArray, String path) {
        // A fresh list is always returned, so callers can addAll it into their own list.
        List<String> differences = new ArrayList<>();
        
        // Calls from compareValues have already passed isArray on both sides, so this guard
        // matters only for direct calls.
        if (!gsonArray.getClass().isArray() || !redJsonArray.getClass().isArray()) {
            differences.add(String.format("%s: 类型不是数组", path));
            return differences;
        }
        
        // Boxing both sides allows mixed element types. For example, int[]{1} against long[]{1}
        // becomes Integer 1 against Long 1, which numbersEqual accepts.
        Object[] gsonObjArray = toObjectArray(gsonArray);
        Object[] redJsonObjArray = toObjectArray(redJsonArray);
        
        // A length mismatch is reported once and no elements are compared, so one missing element
        // does not produce a difference for every later index.
        if (gsonObjArray.length != redJsonObjArray.length) {
            differences.add(String.format("%s: 数组长度不一致 (Gson=%d, RedJson=%d)", 
                path, gsonObjArray.length, redJsonObjArray.length));
            return differences;
        }
        
        // 逐元素比较数组
        for (int i = 0; i < gsonObjArray.length; i++) {
            // Element paths nest, giving entries like items[2].name when elements are objects.
            String elementPath = path + "[" + i + "]";
            differences.addAll(compareValues(gsonObjArray[i], redJsonObjArray[i], elementPath));
        }
        
        return differences;
    }
    
    /**
     * 比较两个集合（List/Set）
     */
    public static List<String> compareCollections(Collection<?> gsonCollection, Collection<?> redJsonCollection, String path) {
        // As with arrays, a size mismatch ends the comparison with a single entry.
        List<String> differences = new ArrayList<>();
        
        if (gsonCollection.size() != redJsonCollection.size()) {
            differences.add(String.format("%s: 集合大小不一致 (Gson=%d, RedJson=%d)", 
                path, gsonCollection.size(), redJsonCollection.size()));
            return differences;
        }
        
        // 直接比较
        Iterator<?> gsonIter = gsonCollection.iterator();
        Iterator<?> redJsonIter = redJsonCollection.iterator();
        // Elements are paired by iteration order, not matched by equality, so for sets the outcome
        // depends on each set's iteration order. Equal sizes mean both iterators run out together.
        int index = 0;
        
        while (gsonIter.hasNext() && redJsonIter.hasNext()) {
            String elementPath = path + "[" + index + "]";
            differences.addAll(compareValues(gsonIter.next(), redJsonIter.next(), elementPath));
            index++;
        }
        
        return differences;
    }

    /**
     * Objects.equals fails for Integer 5 against Long 5 because the classes differ; the number
     * fallback then compares them as 5L == 5L and accepts them.
     */
    public static boolean valuesEqual(Object gsonValue, Object redJsonValue) {
        // Equal values, including both null
        if (Objects.equals(gsonValue, redJsonValue)) {
            return true;
        }
        
        // Special handling for Numbers
        if (isNumber(gsonValue) && isNumber(redJsonValue)) {
            // Non-numeric values that are not equal, such as Boolean against String, stop at the
            // false below.
            return numbersEqual(gsonValue, redJsonValue);
        }
        
        return false;
    }
    
    /**
     * 比较两个值
     */
    public static List<String> compareValues(Object gsonValue, Object redJsonValue, String path) {
        // Dispatch order matters: nulls first, then scalars by Gson's value class, then
        // collections, maps and arrays only when both sides share that kind; anything else falls
        // through to reflective field comparison.
        List<String> differences = new ArrayList<>();
        
        // 处理null值
        if (gsonValue == null && redJsonValue == null) {
            return differences;
        }
        // Exactly one null side is a single difference, and nothing below ever sees a null.
        if (gsonValue == null || redJsonValue == null) {
            differences.add(String.format("%s: 值不一致 (Gson=%s, RedJson=%s)", path, gsonValue, redJsonValue));
            return differences;
        }
        
        // The branch is chosen from Gson's runtime class alone, so a RedJson value of a different
        // type is still judged on Gson's terms.
        Class<?> valueClass = gsonValue.getClass();
        
        // 处理基本类型和包装类
        if (isBoxedPrimitive(valueClass) || gsonValue instanceof String) {
            // A Gson String "5" against a RedJson Integer 5 fails here: Objects.equals is false
            // and a String is not a Number, so both values are logged with their class names.
            if (!valuesEqual(gsonValue, redJsonValue)) {
                differences.add(String.format("%s: 值不一致 (Gson=%s[%s], RedJson=%s[%s])", 
                    path, gsonValue, gsonValue.getClass().getSimpleName(), 
                    redJsonValue, redJsonValue.getClass().getSimpleName()));
            }
            return differences;
        }
        
        // 处理集合类型
        if (gsonValue instanceof Collection && redJsonValue instanceof Collection) {
            // If only one side is a Collection or Map, control falls past these checks and ends in
            // compareObjectFields.
            differences.addAll(compareCollections((Collection<?>) gsonValue, (Collection<?>) redJsonValue, path));
            return differences;
        }
        
        if (gsonValue instanceof Map && redJsonValue instanceof Map) {
            differences.addAll(compareMaps((Map<?, ?>) gsonValue, (Map<?, ?>) redJsonValue, path));
            return differences;
        }
        
        // 处理数组类型
        if (valueClass.isArray() && redJsonValue.getClass().isArray()) {
            differences.addAll(compareArrays(gsonValue, redJsonValue, path));
            return differences;
        }
        
        // 处理普通对象类型
        differences.addAll(compareObjectFields(gsonValue, redJsonValue, path));
        // Plain objects recurse through their fields, and each field value re-enters
        // compareValues.
        return differences;
    }
    
    /**
     * 比较两个Map
     */
    public static List<String> compareMaps(Map<?, ?> gsonMap, Map<?, ?> redJsonMap, String path) {
        List<String> differences = new ArrayList<>();
        
        // Unlike collections, a size mismatch is recorded and comparison continues, so the
        // missing-key entries below show which keys differ.
        if (gsonMap.size() != redJsonMap.size()) {
            differences.add(String.format("%s: Map大小不一致 (Gson=%d, RedJson=%d)", 
                path, gsonMap.size(), redJsonMap.size()));
        }
        
        // 检查每个键值对
        for (Map.Entry<?, ?> gsonEntry : gsonMap.entrySet()) {
            Object key = gsonEntry.getKey();
            String keyPath = path + "[" + key + "]";
            
            // The lookup uses the RedJson map's own containsKey. A Gson key "1" does not match an
            // Integer key 1, so that key shows up as missing on both sides.
            if (!redJsonMap.containsKey(key)) {
                differences.add(String.format("%s: RedJson中缺少键 %s", path, key));
                continue;
            }
            
            Object gsonValue = gsonEntry.getValue();
            Object redJsonValue = redJsonMap.get(key);
            differences.addAll(compareValues(gsonValue, redJsonValue, keyPath));
        }
        
        // 检查RedJson中是否有多余的键
        for (Object key : redJsonMap.keySet()) {
            // This second pass reports keys that only RedJson has; values for shared keys were
            // already compared above. For example, Gson {a,b} against RedJson {a,b,c} yields a
            // size entry plus a missing-key entry for c.
            if (!gsonMap.containsKey(key)) {
                differences.add(String.format("%s: Gson中缺少键 %s", path, key));
            }
        }
        
        return differences;
    }
    
    /**
     * 使用反射比较两个对象的字段
     */
    public static List<String> compareObjectFields(Object gsonObject, Object redJsonObject, String path) {
        // Fields are taken from Gson's object class only, and the same Field objects are then read
        // from RedJson's object.
        List<String> differences = new ArrayList<>();
        
        if (gsonObject == null && redJsonObject == null) {
            return differences;
        }
        
        if (gsonObject == null || redJsonObject == null) {
            differences.add(String.format("%s: 一个对象为null (Gson=%s, RedJson=%s)", path, gsonObject, redJsonObject));
            return differences;
        }
        
        Class<?> gsonClass = gsonObject.getClass();
        
        // 获取所有字段
        List<Field> fields = getAllFields(gsonClass);
        
        // getAllFields includes every superclass's declared fields, so a field hidden by a
        // subclass field of the same name is compared twice, once per declaring class.
        for (Field field : fields) {
            // 过滤无关字段
            if (shouldSkipField(field)) {
                continue;
            }
            
            try {
                // setAccessible lets private fields be read; if the module system refuses, the
                // unchecked exception goes to checkConsistency's outer catch.
                field.setAccessible(true);
                
                Object gsonFieldValue = field.get(gsonObject);
                // Reading a Gson-declared field from the RedJson object needs it to be an instance
                // of the declaring class; otherwise Field.get throws IllegalArgumentException,
                // which the catch below does not handle.
                Object redJsonFieldValue = field.get(redJsonObject);
                
                String fieldPath = path + "." + field.getName();
                
                // 递归比较字段值
                List<String> fieldDifferences = compareValues(gsonFieldValue, redJsonFieldValue, fieldPath);
                differences.addAll(fieldDifferences);
                
            } catch (IllegalAccessException e) {
                // Only IllegalAccessException becomes a difference entry, and the remaining fields
                // are still compared.
                differences.add(String.format("%s.%s: 无法访问字段 - %s", path, field.getName(), e.getMessage()));
            }
        }
        
        return differences;
    }
    
    /**
     * 将数组转换为Object数组
     */
    public static Object[] toObjectArray(Object array) {
        // An Object[] such as String[] or Integer[] is returned as the same array after a cast;
        // callers here only read it.
        if (array instanceof Object[]) {
            return (Object[]) array;
        }
        
        // int, boolean, double, float and long arrays get explicit loops that autobox each
        // element.
        if (array instanceof int[]) {
            int[] intArray = (int[]) array;
            Object[] objArray = new Object[intArray.length];
            for (int i = 0; i < intArray.length; i++) {
                objArray[i] = intArray[i];
            }
            return objArray;
        }
        
        if (array instanceof boolean[]) {
            boolean[] boolArray = (boolean[]) array;
            Object[] objArray = new Object[boolArray.length];
            for (int i = 0; i < boolArray.length; i++) {
                objArray[i] = boolArray[i];
            }
            return objArray;
        }
        
        if (array instanceof double[]) {
            double[] doubleArray = (double[]) array;
            Object[] objArray = new Object[doubleArray.length];
            for (int i = 0; i < doubleArray.length; i++) {
                objArray[i] = doubleArray[i];
            }
            return objArray;
        }
        
        if (array instanceof float[]) {
            float[] floatArray = (float[]) array;
            Object[] objArray = new Object[floatArray.length];
            for (int i = 0; i < floatArray.length; i++) {
                objArray[i] = floatArray[i];
            }
            return objArray;
        }
        
        if (array instanceof long[]) {
            long[] longArray = (long[]) array;
            Object[] objArray = new Object[longArray.length];
            for (int i = 0; i < longArray.length; i++) {
                objArray[i] = longArray[i];
            }
            return objArray;
        }
        
        // 其他基本类型数组（byte/short/char）逐个装箱
        if (array != null && array.getClass().isArray()) {
            // byte[], short[] and char[] arrive here and are boxed through
            // java.lang.reflect.Array.get; null or non-array input falls through to an empty
            // array.
            Object[] objArray = new Object[Array.getLength(array)];
            for (int i = 0; i < objArray.length; i++) {
                objArray[i] = Array.get(array, i);
            }
            return objArray;
        }
        
        // 非数组返回空数组
        return new Object[0];
    }
    
    /**
     * 获取类的所有字段（包括父类）
     */
    public static List<Field> getAllFields(Class<?> clazz) {
        // Fields are collected from the subclass first, then each superclass up to Object.
        // Interfaces and primitive types have a null superclass, which also ends the loop.
        List<Field> fields = new ArrayList<>();
        
        while (clazz != null && clazz != Object.class) {
            fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
            clazz = clazz.getSuperclass();
        }
        
        return fields;
    }
    
    /**
     * 触发回调通知
     */
    public static void notifyCallback(Object callback, boolean consistent, Class<?> clazz, String json,
                                     Object redJsonResult, Object gsonResult, List<String> differences, String message, long redJsonNanos, long gsonElapsedNanos) {
        // A null callback, or one that is not a ConsistencyCheckCallback, is ignored without
        // output.
        if (callback == null) {
            return;
        }
        
        if (callback instanceof RedJsonConfig.ConsistencyCheckCallback) {
            RedJsonConfig.ConsistencyCheckCallback consistencyCallback = (RedJsonConfig.ConsistencyCheckCallback) callback;
            // The second argument is always 0 here. A pass reports both timings to onPerformance,
            // and a failure passes the difference list to onException with a null exception.
            if (consistent) {
                // 一致性检查通过，调用onPerformance监控性能数据
                consistencyCallback.onPerformance(clazz, 0, json, redJsonResult, gsonResult, redJsonNanos, gsonElapsedNanos);
            } else {
                // 一致性检查失败，调用onException记录差异信息
                consistencyCallback.onException(clazz, 0, json, redJsonResult, gsonResult, "data_mismatch", differences, null);
            }
        }
    }
    
    /**
     * 触发异常回调通知
     */
    public static void notifyException(Object callback, Class<?> clazz, String json, Exception exception) {
        if (callback == null) {
            return;
        }
        
        // The exception path passes null for both results and uses the exception message as the
        // detail.
        if (callback instanceof RedJsonConfig.ConsistencyCheckCallback) {
            RedJsonConfig.ConsistencyCheckCallback consistencyCallback = (RedJsonConfig.ConsistencyCheckCallback) callback;
            // 异常情况调用onException，包含异常详情
            consistencyCallback.onException(clazz, 0, json, null, null, "exception", exception.getMessage(), exception);
        }
    }
    
    /**
     * 判断字段是否应该被跳过
     */
    public static boolean shouldSkipField(Field field) {
        // 1. 跳过静态字段
        if (Modifier.isStatic(field.getModifiers())) {
            // Static fields belong to the class, so both objects would read the same value;
            // skipping them also drops constants.
            return true;
        }
        
        // 2. 跳过常见的无关字段名称
        if (ignoredFieldNames.contains(field.getName())) {
            // Names are matched exactly against ignoredFieldNames, whatever the field's declaring
            // class or type.
            return true;
        }
        
        // 3. 跳过合成字段（编译器生成的字段）
        if (field.isSynthetic()) {
            // Synthetic fields, such as an inner class's reference to its enclosing instance,
            // would otherwise pull the outer object into the comparison.
            return true;
        }
        
        return false;
    }
    
    /**
     * 判断值是否为浮点数
     */
    public static boolean isFloatingPoint(Number num) {
        // Only Float and Double count as floating point; BigDecimal and other Number types do not.
        return num instanceof Float || num instanceof Double;
    }
    
    /**
     * 判断值是否为整数
     */
    public static boolean isIntegral(Number num) {
        // BigInteger, AtomicInteger and other Number subclasses are not integral here, so they
        // reach the exact double comparison at the end of numbersEqual.
        return num instanceof Byte || num instanceof Short || num instanceof Integer || num instanceof Long;
    }
    
    /**
     * 判断值是否为数字类型
     */
    public static boolean isNumber(Object value) {
        // Used by valuesEqual to decide whether a failed equals check gets a numeric second
        // chance.
        return value instanceof Number;
    }
    
    /**
     * 判断是否为包装的基本类型
     */
    public static boolean isBoxedPrimitive(Class<?> clazz) {
        // This also returns true for primitive Class objects such as int.class, although values
        // read through reflection arrive boxed. Boolean and Character are included, and for them
        // valuesEqual relies on equals alone.
        return clazz.isPrimitive() || clazz == Boolean.class || clazz == Character.class ||
               clazz == Byte.class || clazz == Short.class || clazz == Integer.class ||
               clazz == Long.class || clazz == Float.class || clazz == Double.class;
    }
    
    /**
     * 智能比较两个数字，考虑类型和精度
     */
    public static boolean numbersEqual(Object gsonNum, Object redJsonNum) {
        // Anything that is not a Number can never compare equal here.
        if (!(gsonNum instanceof Number) || !(redJsonNum instanceof Number)) {
            return false;
        }
    
        // The checks cascade. Two integral types compare exactly as longs, so Integer 7 equals
        // Long 7. If either side is Float or Double, both become doubles with a 1e-9 tolerance.
        // Types matched by neither test, such as BigDecimal against BigInteger, must be exactly
        // equal as doubles.
        Number num1 = (Number) gsonNum;
        Number num2 = (Number) redJsonNum;
        
        // 整数比较 - 都是整数类型
        if (isIntegral(num1) && isIntegral(num2)) {
            return num1.longValue() == num2.longValue();
        }
        
        // 浮点数比较 - 至少一个是浮点数类型
        if (isFloatingPoint(num1) || isFloatingPoint(num2)) {
            // The tolerance is absolute, not relative. Float 0.1f widens to about 0.10000000149,
            // which is about 1.5e-9 away from Double 0.1, so they count as unequal, while 1.0
            // against 1.0000000001 counts as equal.
            double diff = Math.abs(num1.doubleValue() - num2.doubleValue());
            return diff < 1e-9;
        }
        
        // 混合整型和浮点数比较
        if (isIntegral(num1) && isFloatingPoint(num2)) {
            // 整数vs浮点数比较
            double diff = Math.abs(num1.longValue() - num2.doubleValue());
            return diff < 1e-9;
        }

        if(isFloatingPoint(num1) && isIntegral(num2)) {
            // 浮点数vs整数比较
            double diff = Math.abs(num1.doubleValue() - num2.longValue());
            return diff < 1e-9;
        }
        
        // 其他数字类型 - 直接比较双精度值
        return num1.doubleValue() == num2.doubleValue();
    }

    /**
     * 一致性检查结果封装类
     */
    public static class ConsistencyResult {
        /**
         * This is true for skipped checks (disabled or null input) as well as real passes, so
         * message is what tells them apart.
         */
        public final boolean consistent;
        public final String message;
        /**
         * This list is public and mutable, is replaced wholesale by setDifferences, and is never
         * null because both the constructor and the setter supply an empty list.
         */
        public List<String> differences;
        
        public ConsistencyResult(boolean consistent, String message) {
            this.consistent = consistent;
            this.message = message;
            this.differences = new ArrayList<>();
        }
        
        public void setDifferences(List<String> differences) {
            this.differences = differences != null ? differences : new ArrayList<>();
        }
        
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ConsistencyResult{");
            sb.append("consistent=").append(consistent);
            sb.append(", message='").append(message).append('\'');
            // Only the count of differences is shown, not their text; read the differences list
            // for details.
            if (!differences.isEmpty()) {
                sb.append(", differences=").append(differences.size());
            }
            sb.append('}');
            return sb.toString();
        }
    }
}
