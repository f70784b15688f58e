package predicates;

import android.annotation.SuppressLint;

import androidx.core.util.Predicate;

import java.util.Objects;

public final class Predicates<T> {
    @SuppressLint({"MissingNullability"})
    public static Predicate and(Predicate predicate, @SuppressLint({"MissingNullability"}) Predicate predicate2) {
        Objects.requireNonNull(predicate2);
        return new AndPredicate(predicate, predicate2);
    }

    @SuppressLint({"MissingNullability"})
    public static Predicate or(Predicate predicate, @SuppressLint({"MissingNullability"}) Predicate predicate2) {
        Objects.requireNonNull(predicate2);
        return new OrPredicate(predicate, predicate2);
    }

    // A null target matches only null values.
    @SuppressLint({"MissingNullability"})
    public static <T> Predicate<T> equalTo(@SuppressLint({"MissingNullability"}) Object obj) {
        return (Predicate<T>) (obj == null ? IsNullPredicate.INSTANCE : new EqualsPredicate(obj));
    }

    @SuppressLint({"MissingNullability"})
    public static <T> Predicate<T> notPredicate(@SuppressLint({"MissingNullability"}) Predicate<? super T> predicate) {
        Objects.requireNonNull(predicate);
        // This delegates to the predicate's own negate(), so each implementation decides how its
        // negation is built.
        return (Predicate<T>) predicate.negate();
    }

    @SuppressLint({"MissingNullability"})
    public static Predicate not(Predicate predicate) {
        return new NegatedPredicate(predicate);
    }

    public static boolean andTest(Predicate predicate, Predicate predicate2, Object obj) {
        // The second predicate runs only if the first passes.
        return predicate.test(obj) && predicate2.test(obj);
    }

    public static boolean notTest(Predicate predicate, Object obj) {
        return !predicate.test(obj);
    }

    public static boolean orTest(Predicate predicate, Predicate predicate2, Object obj) {
        // The second predicate runs only if the first fails.
        return predicate.test(obj) || predicate2.test(obj);
    }

    public static boolean isNull(Object obj) {
        return Objects.isNull(obj);
    }

    public static boolean equalObjects(Object obj, Object obj2) {
        // The receiver is the first argument and must be non-null. equalTo keeps null targets away
        // from this path.
        return obj.equals(obj2);
    }
}
