/*
 * Tests a Uri's path against a string that is fixed at construction. The and, or and negate
 * methods combine it with other predicates through the Predicates helper.
 */
package content.intent.sanitize;

import android.net.Uri;

import androidx.core.util.Predicate;

import predicates.Predicates;

public final class UriPathPredicate implements Predicate {
    public final String path;

    public UriPathPredicate(String path) {
        this.path = path;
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
        // Compares against the decoded path, exactly and case-sensitively. With the stored /a, the
        // path /a/ fails, and a Uri with no path yields false.
        return this.path.equals(((Uri) input).getPath());
    }
}
