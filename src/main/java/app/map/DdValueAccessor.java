/*
 * Returns whatever a() yields on the given dd.a_2 instance, typed only as Object.
 */
package app.map;

import com.tencent.mapsdk.internal.dd;

public final class DdValueAccessor {
  public static Object getValue(dd.a_2 options) {
    return options.a();
  }
}
