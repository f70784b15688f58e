/*
 * Returns C.TIME_UNSET for any iterator without reading it, so null is accepted too.
 */
package app.media.artwork;

import androidx.media3.common.C;
import androidx.media3.common.util.TimestampIterator;

public final class TimestampIterators {
  public static long getUnsetTimestamp(TimestampIterator iterator) {
    return C.TIME_UNSET;
  }
}
