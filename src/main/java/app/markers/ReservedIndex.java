/*
 * Declares an empty final class with no members; being final, it cannot be extended.
 */
package app.markers;

public final class ReservedIndex {
}
