/*
 * Copies an array into a HashSet and exposes it through an unmodifiable view.
 */
package collections;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class UniqueSets {
    // Builds an unmodifiable set; rejects null and duplicate elements.
    public static Set uniqueSetOf(Object[] elements) {
        HashSet hashSet = new HashSet(elements.length);
        for (Object element : elements) {
            Objects.requireNonNull(element);
            // add returns false for an element equal to one already kept, so an array {x, y, x}
            // throws on the third entry.
            if (!hashSet.add(element)) {
                throw new IllegalArgumentException("duplicate element: " + element);
            }
        }
        return Collections.unmodifiableSet(hashSet);
    }
}
