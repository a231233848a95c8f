// Stand-in for media3's TrackSelectionParameters: the disabled track types and the override for
// each type. F is buildUpon; the builder's O sets a type disabled, F clears a type's override,
// M sets the override for its type, D builds.
package androidx.media3.common;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import q2.c3_2;

public final class TrackSelectionParameters {
    public final Set<Integer> disabledTrackTypes;
    public final Map<Integer, c3_2> overrides;

    public TrackSelectionParameters(Set<Integer> disabledTrackTypes, Map<Integer, c3_2> overrides) {
        this.disabledTrackTypes = disabledTrackTypes;
        this.overrides = overrides;
    }

    public Builder F() {
        return new Builder(this);
    }

    public static final class Builder {
        private final Set<Integer> disabled;
        private final Map<Integer, c3_2> overrides;

        Builder(TrackSelectionParameters parameters) {
            disabled = new TreeSet<>(parameters.disabledTrackTypes);
            overrides = new TreeMap<>(parameters.overrides);
        }

        public Builder O(int trackType, boolean disabled) {
            if (disabled) this.disabled.add(trackType);
            else this.disabled.remove(trackType);
            return this;
        }

        public Builder F(int trackType) {
            overrides.remove(trackType);
            return this;
        }

        public Builder M(c3_2 override) {
            overrides.put(override.mediaTrackGroup.type, override);
            return this;
        }

        public TrackSelectionParameters D() {
            return new TrackSelectionParameters(disabled, overrides);
        }
    }
}
