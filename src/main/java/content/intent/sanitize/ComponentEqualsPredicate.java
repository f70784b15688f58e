/*
 * Matches one ComponentName that is fixed at construction. The and, or and negate methods build
 * compound predicates through the Predicates helper.
 */
package content.intent.sanitize;

import android.content.ComponentName;

import androidx.core.util.Predicate;

import predicates.Predicates;

public final class ComponentEqualsPredicate implements Predicate {
    public final ComponentName component;

    public ComponentEqualsPredicate(ComponentName component) {
        this.component = component;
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
        // Uses the stored component's equals, which compares package and class names. A null
        // stored component throws NullPointerException, and a non-ComponentName input throws at
        // the cast.
        return this.component.equals((ComponentName) input);
    }
}
