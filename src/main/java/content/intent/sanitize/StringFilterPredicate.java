/*
 * A String predicate that rejects every input, shared as one instance. The and, or and negate
 * methods combine it with others through the Predicates helper.
 */
package content.intent.sanitize;

import androidx.core.util.Predicate;

import predicates.Predicates;

public final class StringFilterPredicate implements Predicate {
    public static final StringFilterPredicate INSTANCE = new StringFilterPredicate();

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
        // A non-String argument throws ClassCastException here. A null input passes the cast and
        // yields false.
        String value = (String) input;
        return false;
    }
}
