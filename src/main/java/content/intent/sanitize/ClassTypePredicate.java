package content.intent.sanitize;

import androidx.core.util.Predicate;

import predicates.Predicates;

/**
 * Pairs a Class with an inner predicate: an object passes when it is an instance of the class and
 * the inner predicate accepts it. Both fields are fixed at construction.
 */
public final class ClassTypePredicate implements Predicate {
    public final Predicate predicate;
    public final Class type;

    /**
     * The argument order is type, then predicate, the same order in which test passes them on.
     */
    public ClassTypePredicate(Class type, Predicate predicate) {
        this.type = type;
        this.predicate = predicate;
    }

    @Override // androidx.core.util.Predicate
    public final Predicate and(Predicate predicate) {
        return Predicates.and(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public final Predicate negate() {
        return Predicates.not(this);
    }

    @Override // androidx.core.util.Predicate
    public final Predicate or(Predicate predicate) {
        return Predicates.or(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object input) {
        // Only an instance of type reaches the inner predicate; anything else, including null, fails.
        return this.type.isInstance(input) && this.predicate.test(this.type.cast(input));
    }
}
