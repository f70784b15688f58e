/*
 * An empty interface with no members, so it adds no behaviour itself.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
