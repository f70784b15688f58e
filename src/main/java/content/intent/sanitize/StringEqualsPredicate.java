/*
 * Matches one string that is fixed at construction. The and, or and negate methods combine it with
 * others through the Predicates helper.
 */
package content.intent.sanitize;

import androidx.core.util.Predicate;

import predicates.Predicates;

public final class StringEqualsPredicate implements Predicate {
    public final String value;

    public StringEqualsPredicate(String value) {
        this.value = value;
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
        // The comparison is case-sensitive, so with the stored abc the input Abc fails. A null
        // input gives false, and a null stored value throws NullPointerException.
        return this.value.equals((String) input);
    }
}
