package io.sentry.session.session;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One app session: its id, start time and the RN resources info added when its payload is built.
 * The flags are not serialized.
 */
public class Session {

    @SerializedName("sid")
    private final String id;
    @SerializedName("started")
    private final Date started;
    @SerializedName("rnResourcesInfo")
    private String rnResourcesInfo;

    private final transient AtomicBoolean tracked = new AtomicBoolean(false);
    public final transient AtomicBoolean isStopped = new AtomicBoolean(false);

    public Session(String id, Date started) {
        this.id = id;
        this.started = started;
    }

    public String getId() {
        return id;
    }

    public AtomicBoolean isTracked() {
        return tracked;
    }

    public void setRnResourcesInfo(String rnResourcesInfo) {
        this.rnResourcesInfo = rnResourcesInfo;
    }
}
