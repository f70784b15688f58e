/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package app.empty;

public final class EmptyHolderOne {
}
