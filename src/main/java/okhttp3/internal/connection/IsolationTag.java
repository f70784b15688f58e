/*
 * Immutable wrapper for one int tag, set once in the constructor and read back through its getter.
 */
package okhttp3.internal.connection;

public class IsolationTag {
    private final int isolationTag;

    public IsolationTag(int isolationTag) {
        this.isolationTag = isolationTag;
    }

    public int getIsolationTag() {
        return isolationTag;
    }
}
