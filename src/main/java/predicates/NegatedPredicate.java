/*
 * Inverts a wrapped predicate's result through Predicates.notTest. Composing methods return new
 * wrappers and leave this one unchanged.
 */
package predicates;

import androidx.core.util.Predicate;

public final class NegatedPredicate implements Predicate {
    /**
     * Not null-checked here or in Predicates.not; only Predicates.notPredicate checks its argument
     * before calling negate.
     */
    public final Predicate predicate;

    public NegatedPredicate(Predicate predicate) {
        this.predicate = predicate;
    }

    @Override // androidx.core.util.Predicate
    public Predicate and(Predicate predicate) {
        return Predicates.and(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public Predicate negate() {
        // Negating again adds a second NegatedPredicate layer instead of unwrapping, so
        // not(not(p)) still returns p's answer.
        return Predicates.not(this);
    }

    @Override // androidx.core.util.Predicate
    public Predicate or(Predicate predicate) {
        return Predicates.or(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object input) {
        return Predicates.notTest(this.predicate, input);
    }
}
