/*
 * Returns whatever a() yields on the given df.a_2 instance, typed only as Object.
 */
package app.map;

import com.tencent.mapsdk.internal.df;

public final class DfValueAccessor {
  public static Object getValue(df.a_2 options) {
    return options.a();
  }
}
