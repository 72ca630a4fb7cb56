package edu.evbetra.teacher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: a device's minimum recording buffer is whole frames; Robolectric's is not, which the framework refuses. */
@Implements(android.media.AudioRecord.class)
public class WholeFrameAudioRecord {
    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
        return 4096;
    }
}
