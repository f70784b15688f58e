package collections;

import collectionutils.ListFactory;

import java.util.List;

public final class FourElementLists {
    public static List listOf(Object obj, Object obj2, Object obj3, Object obj4) {
        // A fresh array is built on each call, and the elements are passed in argument order.
        return ListFactory.fromArray(new Object[]{obj, obj2, obj3, obj4});
    }
}
