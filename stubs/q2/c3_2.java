// Stand-in for media3's TrackSelectionOverride under a scrambled name: tracks of one group.
package q2;

import androidx.media3.common.TrackGroup;

import java.util.List;

public final class c3_2 {
    public final TrackGroup mediaTrackGroup;
    public final List<Integer> trackIndices;

    public c3_2(TrackGroup mediaTrackGroup, List<Integer> trackIndices) {
        this.mediaTrackGroup = mediaTrackGroup;
        this.trackIndices = trackIndices;
    }
}
