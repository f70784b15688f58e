/*
 * Wraps a java.util.function.Predicate over ClipData.Item as an androidx.core.util.Predicate. The
 * and, or and negate methods build combined predicates through Predicates, with this adapter as
 * one operand.
 */
package compat.bridge;

import android.content.ClipData;

import androidx.core.util.Predicate;

import predicates.Predicates;

public final class PredicateAdapter implements Predicate {
    public final java.util.function.Predicate predicate;

    public PredicateAdapter(java.util.function.Predicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public androidx.core.util.Predicate and(androidx.core.util.Predicate predicate) {
        return Predicates.and(this, predicate);
    }

    @Override
    public androidx.core.util.Predicate negate() {
        return Predicates.not(this);
    }

    @Override
    public androidx.core.util.Predicate or(androidx.core.util.Predicate predicate) {
        return Predicates.or(this, predicate);
    }

    @Override
    public final boolean test(Object input) {
        // Because of the cast, any non-null input that is not a ClipData.Item throws
        // ClassCastException.
        return predicate.test((ClipData.Item) input);
    }
}
