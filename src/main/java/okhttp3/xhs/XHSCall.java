package okhttp3.xhs;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * A call of the forked OkHttp that can hand its event listener to another call and can keep a
 * backup response from being cancelled.
 */
public interface XHSCall {
    /** A new listener for {@code call} from this call's client. */
    EventListener newEventListener(Call call);

    /** Replaces the call's listener until the call executes. */
    void setEventListener(EventListener eventListener);

    /** Marks the call's response as a backup response that cancelling leaves alone. */
    void useBackupResponse();
}
