/*
 * Asks OpenSDK.newKVOptions for options typed as dc.a_2, passing the constant 1 and dh.class along
 * with that class.
 */
package app.map;

import com.tencent.gaya.framework.OpenSDK;
import com.tencent.mapsdk.internal.dc;
import com.tencent.mapsdk.internal.dh;

public final class KvOptionsFactory {
  public static dc.a_2 newKvOptions() {
    return OpenSDK.newKVOptions(1, dh.class, dc.a_2.class);
  }
}
