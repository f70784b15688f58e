/*
 * Combines two predicates so that test() is true when either one accepts the input, with the
 * evaluation done in Predicates.orTest. The and, or and negate methods wrap this object in new
 * composite predicates rather than changing it.
 */
package predicates;

import androidx.core.util.Predicate;

public final class OrPredicate implements Predicate {
    public final Predicate first;
    public final Predicate second;

    public OrPredicate(Predicate first, Predicate second) {
        this.first = first;
        this.second = second;
    }

    @Override // androidx.core.util.Predicate
    public Predicate and(Predicate predicate) {
        return Predicates.and(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public Predicate negate() {
        return Predicates.not(this);
    }

    @Override // androidx.core.util.Predicate
    public Predicate or(Predicate predicate) {
        return Predicates.or(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object input) {
        // Short-circuits: if first returns true, second is never called, so none of its side
        // effects run.
        return Predicates.orTest(this.first, this.second, input);
    }
}
