/*
 * Stateless predicate that is true only for a null input, shared through INSTANCE.
 * Predicates.equalTo returns it whenever its target is null.
 */
package predicates;

import androidx.core.util.Predicate;

public final class IsNullPredicate implements Predicate {
    public static final IsNullPredicate INSTANCE = new IsNullPredicate();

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
        // A plain comparison with null: no equals method is consulted, so no code in the input
        // object runs.
        return Predicates.isNull(input);
    }
}
