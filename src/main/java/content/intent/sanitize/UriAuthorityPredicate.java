package content.intent.sanitize;

import android.net.Uri;

import androidx.core.util.Predicate;

import predicates.Predicates;

/**
 * The authority is stored unmodified and compared, case-sensitively, with the Uri's authority.
 */
public final class UriAuthorityPredicate implements Predicate {
    public final String authority;

    public UriAuthorityPredicate(String authority) {
        this.authority = authority;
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
        // The cast comes first, so a wrong argument type throws rather than returning false.
        return this.authority.equals(((Uri) input).getAuthority());
    }
}
