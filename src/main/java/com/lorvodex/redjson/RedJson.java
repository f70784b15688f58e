/*
 * Turns JSON text into objects through a per-class adapter that getAdapter finds by naming
 * convention and caches. fromJson screens out empty input, then parseWithAdapter times the parse
 * and, when the static switch is on, hands the result to a consistency checker. Failures are
 * folded into RedJsonException and, with checking on and a callback set, reported before being
 * rethrown.
 */
package com.lorvodex.redjson;

import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.redjson.utils.ConsistencyChecker;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RedJson {

  public static final Map<Class<?>, IRedJsonAdapter<?>> adapters =
      new ConcurrentHashMap<>();

  /**
   * Caches each reflected adapter constructor so Class.forName is skipped once a constructor is
   * stored for a class.
   */
  public static final Map<Class<?>, Constructor<?>> constructorCache =
      new ConcurrentHashMap<>();

  /**
   * 可配置的一致性校验开关，默认关闭
   */
  public static volatile boolean consistencyCheckEnabled = false;
  /**
   * 可配置的一致性校验回调
   */
  public static volatile RedJsonConfig.ConsistencyCheckCallback consistencyCallback = null;


  /**
   * 一致性校验方法
   */
  public static <T> void checkConsistency(String json, Class<T> cls, T beanObj, long cost) {
    if (PatchProxy.proxyVoid4Para(json, cls, beanObj, new Long(cost), null, RedJson.class, 16616)) {
      return;
    }
    if (consistencyCheckEnabled && beanObj != null) {
      ConsistencyChecker.checkConsistency(json, cls, beanObj, consistencyCallback, cost);
    }
  }

  /**
   * 从JSON字符串转换为对象
   *
   * @param json JSON字符串
   * @param cls 目标类型
   * @param <T> 泛型
   * @return 对象实例，输入为空时返回null
   * @throws RedJsonException 解析失败
   */
  public static <T> T fromJson(final String json, final Class<T> cls) throws RedJsonException {
    PatchProxyResult proxy = PatchProxy.proxy2Para(json, cls, null, RedJson.class, 16605);
    if (proxy.isSupported) {
      return (T) proxy.result;
    }
    // 快速空值检查
    if (json == null || "null".equals(json) || json.trim().isEmpty()) {
      // Reached for null, the literal text null, or text that trim leaves empty, such as three
      // spaces; no adapter is looked up.
      return null;
    }
    
    try {
      return parseWithAdapter(json, cls, (IRedJsonAdapter<T>) getAdapter(cls));
    } catch (Exception e) {
      // Any failure not already a RedJsonException gets this message, e.g. a missing
      // UserRedJsonAdapter yields No TypeAdapter found for class: User, e: followed by the
      // original message.
      RedJsonException rje = wrapException(e, "No TypeAdapter found for class: " + cls.getSimpleName());
      if (consistencyCheckEnabled && consistencyCallback != null) {
        // Reported with field index 0 and the whole JSON text as the value.
        reportException(cls, 0, json, rje);
      }
      throw rje;
    }
  }


  public static <T> T parseWithAdapter(String json, Class<T> cls, IRedJsonAdapter<T> adapter) throws Exception {
    PatchProxyResult proxy = PatchProxy.proxy3Para(json, cls, adapter, null, RedJson.class, 16609);
    if (proxy.isSupported) {
      return (T) proxy.result;
    }
    // Only adapter.fromJson is timed, in nanoseconds, for the consistency check.
    long start = System.nanoTime();
    T result = adapter.fromJson(json);
    long cost = System.nanoTime() - start;
    if (consistencyCheckEnabled && result != null) {
      // With cls null the result's runtime class is used instead.
      checkConsistency(json, cls == null ? (Class<T>) result.getClass() : cls, result, cost);
    }
    return result;
  }

  public static IRedJsonAdapter<?> getAdapter(Class<?> cls) throws Exception {
    PatchProxyResult proxy = PatchProxy.proxy1Para(cls, null, RedJson.class, 16623);
    if (proxy.isSupported) {
      return (IRedJsonAdapter<?>) proxy.result;
    }
    IRedJsonAdapter<?> adapter = adapters.get(cls);
    if (adapter == null) {
      Constructor<?> constructor = constructorCache.get(cls);
      if (constructor == null) {
        // The adapter is the model's binary name plus RedJsonAdapter, e.g. com.example.User maps
        // to com.example.UserRedJsonAdapter, which needs a public no-argument constructor.
        Class<?> adapterCls = Class.forName(cls.getName() + "RedJsonAdapter");
        constructor = adapterCls.getConstructor();
        constructorCache.put(cls, constructor);
      }
      adapter = (IRedJsonAdapter<?>) constructor.newInstance();
      adapters.put(cls, adapter);
    }
    return adapter;
  }

  public static RedJsonException wrapException(Exception e, String msg) {
    PatchProxyResult proxy = PatchProxy.proxy2Para(e, msg, null, RedJson.class, 16620);
    if (proxy.isSupported) {
      return (RedJsonException) proxy.result;
    }
    // A RedJsonException is kept, or taken from the cause one level down; otherwise a new one
    // reads msg, then ", e: ", then the original message.
    return e instanceof RedJsonException ? (RedJsonException) e :
        e.getCause() instanceof RedJsonException ? (RedJsonException) e.getCause() :
            new RedJsonException(msg + ", e: " + e.getMessage());
  }

  public static void reportException(Class<?> cls, int fieldIndex, Object value, Exception e) {
    if (PatchProxy.proxyVoid4Para(cls, new Integer(fieldIndex), value, e, null, RedJson.class, 16619)) {
      return;
    }
    if (consistencyCallback != null) {
      // fieldType and source are passed as null and the exception message fills the key slot.
      consistencyCallback.onException(cls, fieldIndex, value, null, null, "redjson_exception", e.getMessage(), e);
    }
  }

  public static boolean isConsistencyCheckEnabled() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(null, RedJson.class, 16613);
    if (proxy.isSupported) {
      return (Boolean) proxy.result;
    }
    return consistencyCheckEnabled;
  }

  public static class RedJsonException extends Exception {
    public RedJsonException(String message) {
      super(message);
    }
    
    public RedJsonException(String message, Throwable cause) {
      super(message, cause);
    }
  }
  
}
