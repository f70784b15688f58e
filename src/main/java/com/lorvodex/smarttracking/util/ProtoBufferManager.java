/*
 * Serializes a tracker protobuf message into bytes through a record writer, wrapping each
 * serialization in monitor start and finish notifications and routing write failures to a
 * configurable callback. toBytes uses the standard record writer and toBytesExt a variant that
 * takes a block size. Both return null instead of throwing when the writer cannot be built or the
 * write fails. serializeTracker is the bare path: no notifications, and exceptions reach the
 * caller.
 */
package com.lorvodex.smarttracking.util;

import com.lorvodex.smarttracking.XYTracking;
import com.lorvodex.smarttracking.api.PbSerializeFailCallback;
import com.lorvodex.smarttracking.business.monitor.MonitorCallbackHelper;
import com.lorvodex.smarttracking.core.ProtobufRecordWriterExt;
import com.lorvodex.smarttracking.core.TrackBeanUbt;
import com.lorvodex.tracker.base.TLogger;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.concurrent.locks.ReentrantLock;

import red.data.platform.recordio.core.AbstractRecordWriter;
import red.data.platform.recordio.protobuf.ProtobufRecordWriter;
import red.data.platform.tracker.TrackerModel;

import com.google.protobuf.CodedOutputStream;

public class ProtoBufferManager {

    public static final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    public static final CodedOutputStream codedOutput = CodedOutputStream.newInstance(byteStream);
    public static final ReentrantLock lock = new ReentrantLock(true);

    /**
     * Returns the stream itself rather than a byte array, and reports nothing to the monitor or
     * the failure callback.
     */
    public static ByteArrayOutputStream serializeTracker(TrackerModel.Tracker tracker) throws Exception {
        ByteArrayOutputStream recordStream = new ByteArrayOutputStream();
        AbstractRecordWriter<TrackerModel.Tracker> writer = new ProtobufRecordWriter<TrackerModel.Tracker>(CodedOutputStream.newInstance(recordStream));
        writer.writeRecord(tracker);
        return recordStream;
    }

    @TryCatchReviewed
    public static byte[] toBytes(TrackBeanUbt mTrackBeanUbt, TrackerModel.Tracker tracker) {

        // A fresh stream for each call, so concurrent calls never write into the same buffer; it
        // shadows the static byteStream.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        Long beginTs = System.currentTimeMillis();

        AbstractRecordWriter<TrackerModel.Tracker> recordWriter = null;
        try {
            // Start is notified before the writer is built. Every return path then notifies
            // finish, with success true only after writeRecord has returned.
            MonitorCallbackHelper.Companion.notifyTrackStart(mTrackBeanUbt);
            recordWriter =
                    new ProtobufRecordWriter<TrackerModel.Tracker>(CodedOutputStream.newInstance(byteStream));
        } catch (FileNotFoundException e) {
            MonitorCallbackHelper.Companion.notifyTrackFinished(mTrackBeanUbt, beginTs, false);
            TLogger.wtf("ProtoBufferManager", "Failed to create ProtobufRecordWriter", e);
            return null;
        }

        try {
            recordWriter.writeRecord(tracker);
            MonitorCallbackHelper.Companion.notifyTrackFinished(mTrackBeanUbt, beginTs, true);
        } catch (Exception e) {
            reportSerializeFailure(e);
            MonitorCallbackHelper.Companion.notifyTrackFinished(mTrackBeanUbt, beginTs, false);
            return null;
        }

        return byteStream.toByteArray();
    }

    /**
     * Same flow as toBytes, but builds a ProtobufRecordWriterExt and passes blockSize to it
     * unchanged.
     */
    @TryCatchReviewed
    public static byte[] toBytesExt(TrackBeanUbt mTrackBeanUbt, TrackerModel.Tracker tracker, int blockSize) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        Long beginTs = System.currentTimeMillis();
        AbstractRecordWriter<TrackerModel.Tracker> recordWriter = null;
        try {
            MonitorCallbackHelper.Companion.notifyTrackStart(mTrackBeanUbt);
            recordWriter = new ProtobufRecordWriterExt<TrackerModel.Tracker>(
                    CodedOutputStream.newInstance(byteStream), blockSize);
        } catch (FileNotFoundException e) {
            TLogger.wtf("ProtoBufferManager", "Failed to create ProtobufRecordWriterExt", e);
            MonitorCallbackHelper.Companion.notifyTrackFinished(mTrackBeanUbt, beginTs, false);
            return null;
        }

        try {
            recordWriter.writeRecord(tracker);
            MonitorCallbackHelper.Companion.notifyTrackFinished(mTrackBeanUbt, beginTs, true);
        } catch (Exception e) {
            reportSerializeFailure(e);
            MonitorCallbackHelper.Companion.notifyTrackFinished(mTrackBeanUbt, beginTs, false);
            return null;
        }

        return byteStream.toByteArray();
    }

    /**
     * Does nothing when no callback is configured. Anything the callback throws, Errors included,
     * is caught and logged here, so it never escapes to toBytes or toBytesExt.
     */
    @TryCatchReviewed
    public static void reportSerializeFailure(Throwable ex) {
        PbSerializeFailCallback callback = XYTracking.configuration.getSerializeFailCallback();
        if (callback != null) {
            try {
                callback.onSerializeFailed(ex);
            } catch (Throwable t) {
                // Links the original serialize failure to the callback's own error when it can
                // take a cause, so the log shows both.
                try {
                    t.initCause(ex);
                } catch (IllegalStateException | IllegalArgumentException ignored) {
                    // t already has a cause or is ex itself; log it as it is.
                }
                TLogger.wtf("ProtoBufferManager", "Failed to upload serialize exception: "
                        + ex.toString(), t);
            }
        }
    }
}
