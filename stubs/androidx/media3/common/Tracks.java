// Stand-in for media3's Tracks: getGroups; Group a group (length, getMediaTrackGroup,
// getTrackFormat, getType, isSupported: whether a track of it is supported).
package androidx.media3.common;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class Tracks {
    private final ImmutableList<Group> groups;

    public Tracks(List<Group> groups) {
        this.groups = ImmutableList.copyOf(groups);
    }

    public ImmutableList<Group> getGroups() {
        return groups;
    }

    public static final class Group {
        public final int length;
        private final TrackGroup group;
        private final boolean supported;

        /**
         * One flag marks the whole group as supported, while media3's Group takes support and
         * selection for each track.
         */
        public Group(TrackGroup group, boolean supported) {
            this.group = group;
            this.supported = supported;
            length = group.formats.length;
        }

        public TrackGroup getMediaTrackGroup() {
            return group;
        }

        public Format getTrackFormat(int trackIndex) {
            return group.formats[trackIndex];
        }

        public int getType() {
            return group.type;
        }

        public boolean isSupported() {
            return supported;
        }
    }
}
