/*
 * Wraps one session with app and device metadata from ISessionDataCallback into a Gson shape keyed
 * sessions, app and device; the metadata is gathered when the payload is built.
 */
package io.sentry.session.session;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SessionTrackingPayload {

    @SerializedName("sessions")
    private List<Session> sessions;
    @SerializedName("app")
    private Map<String, Object> appInfo;
    @SerializedName("device")
    private Map<String, Object> deviceInfo;

    public SessionTrackingPayload(Session session, ISessionDataCallback callback) {
        this.sessions = new ArrayList<>();
        // Sets the RN info on the session object itself before adding it.
        session.setRnResourcesInfo(callback.getRnResourcesInfo());
        sessions.add(session);
        this.appInfo = callback.getAppData();
        this.deviceInfo = callback.getDeviceData();
    }

    public void setClientReportTime(long clientReportTime) {
        // Adds the value to the app map, so it is serialized under app.
        appInfo.put("client_report_time", clientReportTime);
    }
}
