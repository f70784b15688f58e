/*
 * Asks OpenSDK.newBuilder for a builder typed as dd.a_2, passing the constant 1 and dh.class along
 * with that class.
 */
package app.map;

import com.tencent.gaya.framework.OpenSDK;
import com.tencent.mapsdk.internal.dd;
import com.tencent.mapsdk.internal.dh;

public final class DdBuilderFactory {
  public static dd.a_2 newBuilder() {
    return OpenSDK.newBuilder(1, dh.class, dd.a_2.class);
  }
}
