/*
 * Tests a Uri's scheme against a string that is fixed at construction. The and, or and negate
 * methods combine it with other predicates through the Predicates helper.
 */
package content.intent.sanitize;

import android.net.Uri;

import androidx.core.util.Predicate;

import predicates.Predicates;

public final class UriSchemePredicate implements Predicate {
    public final String scheme;

    public UriSchemePredicate(String scheme) {
        this.scheme = scheme;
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
        // The comparison is case-sensitive, so the stored http rejects HTTP. A Uri without a
        // scheme returns null here and yields false.
        return this.scheme.equals(((Uri) input).getScheme());
    }
}
