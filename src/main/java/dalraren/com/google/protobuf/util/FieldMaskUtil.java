/*
 * Renders a FieldMask as one comma-separated string of its paths in list order.
 */
package dalraren.com.google.protobuf.util;

import java.util.Iterator;

import com.google.protobuf.FieldMask;

public class FieldMaskUtil
{
  // Joins the non-empty paths with commas.
  public static String toString(FieldMask mask)
  {
    StringBuilder builder = new StringBuilder();
    Iterator<String> iterator = mask.getPathsList().iterator();
    boolean first = true;
    while (iterator.hasNext())
    {
      String path = iterator.next();
      if (!path.isEmpty()) {
        // The flag clears only when a path is written, so skipped empty paths leave no stray
        // commas: a, empty, b gives a,b.
        if (first) {
          first = false;
        } else {
          builder.append(",");
        }
        builder.append(path);
      }
    }
    return builder.toString();
  }
  
  public static class MergeOptions
  {
    /**
     * Three boolean options, each starting as false.
     */
    public boolean a = false;
    public boolean b = false;
    public boolean c = false;
  }
}
