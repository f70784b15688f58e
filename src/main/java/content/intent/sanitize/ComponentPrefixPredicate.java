/*
 * Tests a ComponentName's package name against a string that is fixed at construction. The and, or
 * and negate methods combine it with other predicates through the Predicates helper.
 */
package content.intent.sanitize;

import android.content.ComponentName;

import androidx.core.util.Predicate;

import predicates.Predicates;

public final class ComponentPrefixPredicate implements Predicate {
    public final String prefix;

    public ComponentPrefixPredicate(String prefix) {
        this.prefix = prefix;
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
        // This is whole-string, case-sensitive equality. With the stored string a.b, the package
        // a.b passes but a.b.c fails. A null input throws NullPointerException.
        return this.prefix.equals(((ComponentName) input).getPackageName());
    }
}
