/*
 * A ComponentName predicate that rejects every input, shared as one instance. The and, or and
 * negate methods combine it with other predicates through the Predicates helper.
 */
package content.intent.sanitize;

import android.content.ComponentName;

import androidx.core.util.Predicate;

import predicates.Predicates;

public final class ComponentPackagePredicate implements Predicate {
    public static final ComponentPackagePredicate INSTANCE = new ComponentPackagePredicate();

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
        // A non-ComponentName argument throws ClassCastException here. A null input passes the
        // cast and still yields false.
        ComponentName component = (ComponentName) input;
        return false;
    }
}
