package content.intent.sanitize;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

import predicates.Predicates;

/**
 * Pairs a Class with an inner predicate and hands both to the builder along with the tested
 * object. Both fields are fixed at construction.
 */
public final class ClassTypePredicate implements Predicate {
    public final Predicate predicate;
    public final Class type;

    /**
     * The argument order is type, then predicate, the same order in which test passes them on.
     */
    public ClassTypePredicate(Class type, Predicate predicate) {
        this.type = type;
        this.predicate = predicate;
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
    public final boolean test(Object obj) {
        // No cast is done here, so any object, including null, is forwarded unchanged.
        return IntentSanitizer.Builder.p(this.type, this.predicate, obj);
    }
}
