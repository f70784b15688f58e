/*
 * Returns the map context that a() yields on the given bq object, with no further checks.
 */
package app.map;

import com.tencent.mapsdk.internal.bq;
import com.tencent.tencentmap.mapsdk.maps.TencentMapContext;

public final class TencentMapContexts {
  public static TencentMapContext getContext(bq policy) {
    return policy.a();
  }
}
