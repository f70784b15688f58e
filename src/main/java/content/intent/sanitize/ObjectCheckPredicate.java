/*
 * A predicate that rejects every object, shared as one instance. The and, or and negate methods
 * combine it with others through the Predicates helper.
 */
package content.intent.sanitize;

import androidx.core.util.Predicate;

import predicates.Predicates;

public final class ObjectCheckPredicate implements Predicate {
    public static final ObjectCheckPredicate INSTANCE = new ObjectCheckPredicate();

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
        // No cast is made, so any type, including null, yields false without throwing.
        return false;
    }
}
