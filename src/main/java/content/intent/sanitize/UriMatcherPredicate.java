/*
 * Passes a Uri when the UriMatcher fixed at construction recognises it. The and, or and negate
 * methods combine it with other predicates through the Predicates helper.
 */
package content.intent.sanitize;

import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.util.Predicate;

import predicates.Predicates;

public final class UriMatcherPredicate implements Predicate {
    public final UriMatcher matcher;

    public UriMatcherPredicate(UriMatcher matcher) {
        this.matcher = matcher;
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
        // Every code other than NO_MATCH counts as a pass, so which pattern matched is ignored. A
        // Uri registered under code 3 passes, and an unregistered one fails.
        return this.matcher.match((Uri) input) != UriMatcher.NO_MATCH;
    }
}
