/*
 * Wraps four arguments, in order, in a new array and returns ListFactory.fromArray's list.
 */
package collections;

import collectionutils.ListFactory;

import java.util.List;

public final class FourElementLists {
    public static List listOf(Object e1, Object e2, Object e3, Object e4) {
        return ListFactory.fromArray(new Object[]{e1, e2, e3, e4});
    }
}
