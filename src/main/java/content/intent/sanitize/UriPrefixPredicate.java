/*
 * Tests a Uri's authority against a string that is fixed at construction. The and, or and negate
 * methods combine it with other predicates through the Predicates helper.
 */
package content.intent.sanitize;

import android.net.Uri;

import androidx.core.util.Predicate;

import predicates.Predicates;

public final class UriPrefixPredicate implements Predicate {
    public final String prefix;

    public UriPrefixPredicate(String prefix) {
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
        // This is whole-authority equality, so with the stored a.b the authority a.b passes but
        // a.b.c fails. A Uri with no authority yields false.
        return this.prefix.equals(((Uri) input).getAuthority());
    }
}
