package io.sentry.session.session;

import io.sentry.session.utils.JsonUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps session payloads as JSON files in one directory until they are sent. A file handed out by
 * findStoredFiles is queued and not handed out again until it is deleted or cancelQueuedFile returns it.
 */
public class SessionStore {
    private static final String SUFFIX = ".json";

    private final File directory;
    private final Set<String> queued = ConcurrentHashMap.newKeySet();

    public SessionStore(File directory) {
        this.directory = directory;
    }

    /**
     * Returns the path of the written file, or null if it could not be written.
     */
    public String write(SessionTrackingPayload payload) {
        directory.mkdirs();
        File file = new File(directory, UUID.randomUUID() + SUFFIX);
        try (Writer writer = new FileWriter(file)) {
            JsonUtil.toJson(payload, SessionTrackingPayload.class, writer);
        } catch (Exception e) {
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    public List<File> findStoredFiles() {
        List<File> result = new ArrayList<>();
        File[] files = directory.listFiles((dir, name) -> name.endsWith(SUFFIX));
        if (files != null) {
            for (File file : files) {
                if (queued.add(file.getAbsolutePath())) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    public void deleteStoredFile(File file) {
        file.delete();
        queued.remove(file.getAbsolutePath());
    }

    public void cancelQueuedFile(File file) {
        queued.remove(file.getAbsolutePath());
    }
}
