/*
 * Validates protobuf Duration values against fixed bounds and orders them. isValid holds the range
 * and sign rules. checkValid applies isValid to a message and either returns that same message or
 * throws IllegalArgumentException. COMPARATOR runs checkValid on both operands before comparing,
 * so sorting a list that holds an invalid duration throws instead of ordering it.
 */
package dalraren.com.google.protobuf.util;

import java.util.Comparator;

import com.google.protobuf.Duration;

public class Durations
{
  public static final Comparator<Duration> COMPARATOR = new Comparator<Duration>()
  {
    @Override
    public int compare(Duration first, Duration second)
    {
      Durations.checkValid(first);
      Durations.checkValid(second);
      // Comparing seconds first and nanos second is enough because valid values never mix signs:
      // -1 s -500 ns sorts before -1 s -100 ns.
      int order = Long.compare(first.getSeconds(), second.getSeconds());
      if (order == 0) {
        order = Integer.compare(first.getNanos(), second.getNanos());
      }
      return order;
    }
  };
  public static final Duration MAX_VALUE;
  /**
   * Smallest valid duration; MAX_VALUE is the largest. Both match the bounds checked in isValid(long, int).
   * 315,576,000,000 s is 10,000 × 365.25 × 86,400.
   */
  public static final Duration MIN_VALUE = Duration.newBuilder().setSeconds(-315576000000L).setNanos(-999999999).build();
  
  static
  {
    MAX_VALUE = Duration.newBuilder().setSeconds(315576000000L).setNanos(999999999).build();
  }
  
  // Seconds and nanos must be in range and must not have opposite signs.
  public static boolean isValid(long seconds, int nanos)
  {
    // Because && binds tighter than ||, the sign test is one clause: 1 s with -5 ns fails, while 0
    // s with -5 ns passes.
    if ((seconds < -315576000000L) || (seconds > 315576000000L) || (nanos < -999999999L) || (nanos >= 1000000000L) || ((seconds < 0L) || (nanos < 0)) && ((seconds > 0L) || (nanos > 0))) {
      return false;
    }
    return true;
  }
  
  public static Duration checkValid(Duration duration)
  {
    long seconds = duration.getSeconds();
    int nanos = duration.getNanos();
    if (isValid(seconds, nanos)) {
      return duration;
    }
    throw new IllegalArgumentException(String.format("Duration is not valid. See proto definition for valid values. Seconds (%s) must be in range [-315,576,000,000, +315,576,000,000]. Nanos (%s) must be in range [-999,999,999, +999,999,999]. Nanos must have the same sign as seconds", seconds, nanos));
  }
}
