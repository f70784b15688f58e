package okhttp3.xhs;

/**
 * A request tag that sets one request's whole-call timeout, in milliseconds; 0 or less leaves
 * the call factory's timeout.
 */
public interface RequestTag {
    int getRequestTimeoutMs();
}
