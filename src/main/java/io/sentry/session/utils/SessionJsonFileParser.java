/*
 * Reads a session tracking payload from a JSON file on disk, given by path or File, and returns
 * null when the file cannot be opened or its contents do not parse.
 */
package io.sentry.session.utils;

import com.google.gson.stream.JsonReader;

import io.sentry.session.session.SessionTrackingPayload;

import java.io.File;
import java.io.FileReader;

public class SessionJsonFileParser {
    public static SessionTrackingPayload parseFromFile(String fileName) {
        File file = new File(fileName);
        return SessionJsonFileParser.parseFromFile(file);
    }

    public static SessionTrackingPayload parseFromFile(File file) {
        SessionTrackingPayload payload = null;
        FileReader jsonFileReader = null;
        try {
            jsonFileReader = new FileReader(file);
            JsonReader reader = new JsonReader(jsonFileReader);
            payload = JsonUtil.fromJson(reader, SessionTrackingPayload.class);
        } catch (Exception exception) {
        } finally {
            // The reader is closed even after a failure, and a close error does not replace the
            // parsed result.
            try {
                if (null != jsonFileReader) {
                    jsonFileReader.close();
                }
            } catch (Exception exception2) {
            }
        }
        return payload;
    }

    private SessionJsonFileParser() {
    }
}
