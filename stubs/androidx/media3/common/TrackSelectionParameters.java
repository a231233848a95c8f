// Stand-in for media3's TrackSelectionParameters: the disabled track types and the override for
// each type. buildUpon gives a Builder: setTrackTypeDisabled, clearOverridesOfType,
// setOverrideForType (the override's own type), build.
package androidx.media3.common;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public final class TrackSelectionParameters {
    public final Set<Integer> disabledTrackTypes;
    /**
     * Keyed by track type, while media3 keys overrides by their TrackGroup.
     */
    public final Map<Integer, TrackSelectionOverride> overrides;

    public TrackSelectionParameters(Set<Integer> disabledTrackTypes, Map<Integer, TrackSelectionOverride> overrides) {
        this.disabledTrackTypes = disabledTrackTypes;
        this.overrides = overrides;
    }

    public Builder buildUpon() {
        return new Builder(this);
    }

    public static final class Builder {
        private final Set<Integer> disabled;
        private final Map<Integer, TrackSelectionOverride> overrides;

        Builder(TrackSelectionParameters parameters) {
            disabled = new TreeSet<>(parameters.disabledTrackTypes);
            overrides = new TreeMap<>(parameters.overrides);
        }

        public Builder setTrackTypeDisabled(int trackType, boolean disabled) {
            if (disabled) this.disabled.add(trackType);
            else this.disabled.remove(trackType);
            return this;
        }

        public Builder clearOverridesOfType(int trackType) {
            overrides.remove(trackType);
            return this;
        }

        public Builder setOverrideForType(TrackSelectionOverride override) {
            overrides.put(override.mediaTrackGroup.type, override);
            return this;
        }

        public TrackSelectionParameters build() {
            // Shares the builder's own set and map, so later builder calls change this object;
            // media3 builds an immutable copy.
            return new TrackSelectionParameters(disabled, overrides);
        }
    }
}
