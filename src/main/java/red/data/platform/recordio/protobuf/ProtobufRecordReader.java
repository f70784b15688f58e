/*
 * An AbstractRecordReader whose element type is bounded by TrackerModel.Tracker; it adds no
 * members.
 */
package red.data.platform.recordio.protobuf;

import red.data.platform.recordio.core.AbstractRecordReader;
import red.data.platform.tracker.TrackerModel;

public class ProtobufRecordReader<T extends TrackerModel.Tracker> extends AbstractRecordReader<T> {
}
