/*
 * Validates protobuf Timestamp values and supplies a per-thread date format. isValid checks the
 * fixed seconds range and requires non-negative nanos. checkValid returns the message or throws
 * IllegalArgumentException, and COMPARATOR validates both operands before ordering by seconds,
 * then nanos. The static block sets the bounds, the ThreadLocal and the comparator, and each
 * thread builds its formatter lazily through accessCreateTimestampFormat.
 */
package dalraren.com.google.protobuf.util;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import com.google.protobuf.Timestamp;

public class Timestamps
{
  public static final Comparator<Timestamp> COMPARATOR;
  public static final Timestamp MAX_VALUE;
  public static final Timestamp MIN_VALUE;
  /**
   * SimpleDateFormat is not thread-safe, so each thread gets its own instance on its first get().
   */
  public static final ThreadLocal<SimpleDateFormat> timestampFormat;
  
  static
  {
    // Smallest and largest valid timestamps, the same bounds that isValid(long, int) accepts.
    MIN_VALUE = Timestamp.newBuilder().setSeconds(-62135596800L).setNanos(0).build();
    MAX_VALUE = Timestamp.newBuilder().setSeconds(253402300799L).setNanos(999999999).build();
    timestampFormat = new ThreadLocal<SimpleDateFormat>()
    {
      @Override
      public SimpleDateFormat initialValue()
      {
        return Timestamps.accessCreateTimestampFormat();
      }
    };
    COMPARATOR = new Comparator<Timestamp>()
    {
      @Override
      public int compare(Timestamp first, Timestamp second)
      {
        Timestamps.checkValid(first);
        Timestamps.checkValid(second);
        // Nanos are never negative in a valid timestamp, so comparing seconds and then nanos gives
        // time order.
        int order = Long.compare(first.getSeconds(), second.getSeconds());
        if (order == 0) {
          order = Integer.compare(first.getNanos(), second.getNanos());
        }
        return order;
      }
    };
  }
  
  public static SimpleDateFormat accessCreateTimestampFormat()
  {
    return createTimestampFormat();
  }
  
  public static boolean isValid(long seconds, int nanos)
  {
    // Unlike Durations, nanos may not be negative: seconds -62135596800 with nanos -1 fails, while
    // nanos 0 passes; both seconds bounds are inclusive.
    if ((seconds >= -62135596800L) && (seconds <= 253402300799L) && (nanos >= 0) && (nanos < 1000000000L)) {
      return true;
    }
    return false;
  }
  
  // UTC format using the proleptic Gregorian calendar for all dates.
  public static SimpleDateFormat createTimestampFormat()
  {
    // The pattern has no fractional seconds or zone, and Locale.ENGLISH keeps the output
    // independent of the default locale.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
    GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
    calendar.setGregorianChange(new Date(Long.MIN_VALUE));
    format.setCalendar(calendar);
    return format;
  }
  
  public static Timestamp checkValid(Timestamp timestamp)
  {
    long seconds = timestamp.getSeconds();
    int nanos = timestamp.getNanos();
    if (isValid(seconds, nanos)) {
      return timestamp;
    }
    throw new IllegalArgumentException(String.format("Timestamp is not valid. See proto definition for valid values. Seconds (%s) must be in range [-62,135,596,800, +253,402,300,799]. Nanos (%s) must be in range [0, +999,999,999].", seconds, nanos));
  }
}
