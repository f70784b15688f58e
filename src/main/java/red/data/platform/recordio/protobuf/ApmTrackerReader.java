/*
 * An AbstractRecordReader for ApmTracker messages that adds only a public no-argument constructor.
 */
package red.data.platform.recordio.protobuf;

import red.data.platform.apm_tracker.ApmTrackerModel;
import red.data.platform.recordio.core.AbstractRecordReader;

public class ApmTrackerReader<T extends ApmTrackerModel.ApmTracker>
        extends AbstractRecordReader<T> {
    public ApmTrackerReader() {
    }
}
