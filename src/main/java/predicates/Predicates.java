/*
 * Static helpers used by all five predicate classes. and, or, not and equalTo build composite or
 * matching predicates. andTest, orTest, notTest, isNull and equalObjects hold the logic those
 * classes run in test(). Composition always creates new objects and never alters its inputs.
 */
package predicates;

import android.annotation.SuppressLint;

import androidx.core.util.Predicate;

import java.util.Objects;

public final class Predicates<T> {
    @SuppressLint({"MissingNullability"})
    public static Predicate and(Predicate first, @SuppressLint({"MissingNullability"}) Predicate second) {
        // Only the second predicate is checked; a null first shows up only when andTest calls it.
        Objects.requireNonNull(second);
        return new AndPredicate(first, second);
    }

    @SuppressLint({"MissingNullability"})
    public static Predicate or(Predicate first, @SuppressLint({"MissingNullability"}) Predicate second) {
        Objects.requireNonNull(second);
        return new OrPredicate(first, second);
    }

    // A null target matches only null values.
    @SuppressLint({"MissingNullability"})
    public static <T> Predicate<T> equalTo(@SuppressLint({"MissingNullability"}) Object target) {
        // The cast is unchecked because both branches are raw Predicate; equalTo("x") gives a new
        // EqualsPredicate, while equalTo(null) gives the shared IsNullPredicate.
        return (Predicate<T>) (target == null ? IsNullPredicate.INSTANCE : new EqualsPredicate(target));
    }

    @SuppressLint({"MissingNullability"})
    public static <T> Predicate<T> notPredicate(@SuppressLint({"MissingNullability"}) Predicate<? super T> predicate) {
        Objects.requireNonNull(predicate);
        // Goes through the predicate's own negate, so each class picks its negation; for the
        // classes here that is a new NegatedPredicate.
        return (Predicate<T>) predicate.negate();
    }

    @SuppressLint({"MissingNullability"})
    public static Predicate not(Predicate predicate) {
        return new NegatedPredicate(predicate);
    }

    public static boolean andTest(Predicate first, Predicate second, Object value) {
        // && skips second once first is false; for example, first false returns false without
        // calling second.
        return first.test(value) && second.test(value);
    }

    public static boolean notTest(Predicate predicate, Object value) {
        return !predicate.test(value);
    }

    public static boolean orTest(Predicate first, Predicate second, Object value) {
        // || skips second once first is true; for example, first true returns true without calling
        // second.
        return first.test(value) || second.test(value);
    }

    public static boolean isNull(Object value) {
        return Objects.isNull(value);
    }

    public static boolean equalObjects(Object target, Object value) {
        // target must be non-null because its equals is called; value may be null and then usually
        // gives false.
        return target.equals(value);
    }
}
