/*
 * Obtains builders from OpenSDK.newBuilder, always passing 1 and dh.class, for either db.b or the
 * generic db.i.
 */
package app.map;

import com.tencent.gaya.framework.OpenSDK;
import com.tencent.mapsdk.internal.db;
import com.tencent.mapsdk.internal.dh;

public final class OpenSdkBuilders {
  public static db.b newBuilder() {
    return OpenSDK.newBuilder(1, dh.class, db.b.class);
  }

  public static <T extends db.h> db.i<T> newGenericBuilder() {
    // The raw db.i.class cannot carry T, so the caller's type argument is applied unchecked.
    return OpenSDK.newBuilder(1, dh.class, db.i.class);
  }
}
