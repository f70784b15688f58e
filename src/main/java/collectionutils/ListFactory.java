package collectionutils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builds fixed lists from arrays.
 */
public final class ListFactory {
    private ListFactory() {
    }

    /**
     * A read-only list over the given elements, in their order.
     */
    public static <T> List<T> fromArray(T[] elements) {
        return Collections.unmodifiableList(Arrays.asList(elements));
    }
}
