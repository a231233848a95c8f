// Stand-in for media3's Tracks under a scrambled name: b the groups; a_2 a group (a its length,
// c its track group, d a track's format, e its type, h whether a track of it is supported).
package androidx.media3.common;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class k_2 {
    private final ImmutableList<a_2> groups;

    public k_2(List<a_2> groups) {
        this.groups = ImmutableList.copyOf(groups);
    }

    public ImmutableList<a_2> b() {
        return groups;
    }

    public static final class a_2 {
        public final int a;
        private final TrackGroup group;
        private final boolean supported;

        public a_2(TrackGroup group, boolean supported) {
            this.group = group;
            this.supported = supported;
            a = group.formats.length;
        }

        public TrackGroup c() {
            return group;
        }

        public d_2 d(int trackIndex) {
            return group.formats[trackIndex];
        }

        public int e() {
            return group.type;
        }

        public boolean h() {
            return supported;
        }
    }
}
