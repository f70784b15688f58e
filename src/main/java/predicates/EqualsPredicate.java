/*
 * Matches inputs equal to a fixed target, judged by the target's own equals method. The composing
 * methods return new wrappers built by Predicates.
 */
package predicates;

import androidx.core.util.Predicate;

public final class EqualsPredicate implements Predicate {
    /**
     * Predicates.equalTo sends null targets to IsNullPredicate, so targets built through it are
     * non-null, as test's call to target.equals requires.
     */
    public final Object target;

    public EqualsPredicate(Object target) {
        this.target = target;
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
        return Predicates.equalObjects(this.target, input);
    }
}
