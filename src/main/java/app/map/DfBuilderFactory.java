/*
 * Asks OpenSDK.newBuilder for a builder typed as df.a_2, passing the constant 1 and dh.class along
 * with that class.
 */
package app.map;

import com.tencent.gaya.framework.OpenSDK;
import com.tencent.mapsdk.internal.df;
import com.tencent.mapsdk.internal.dh;

public final class DfBuilderFactory {
  public static df.a_2 newBuilder() {
    return OpenSDK.newBuilder(1, dh.class, df.a_2.class);
  }
}
