package app.media;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MediaTypeFlags {
    public static final MediaTypeFlags INSTANCE = new MediaTypeFlags();

    /**
     * True only when every bit of i2 is set in i: hasFlags(5, 4) is true, hasFlags(5, 6) false.
     */
    public final boolean hasFlags(int i, int i2) {
        return (i & i2) == i2;
    }

    public final boolean hasImageFlag(int i) {
        return hasFlags(i, 1);
    }

    public final boolean hasAudioFlag(int i) {
        return hasFlags(i, 4);
    }

    public final boolean hasVideoFlag(int i) {
        return hasFlags(i, 2);
    }

    /**
     * Builds a selection clause that matches the media types whose flags are set.
     */
    public final String describeMediaTypes(int i) {
        List<Integer> arrayList = new ArrayList<>();
        if (hasImageFlag(i)) {
            arrayList.add(Integer.valueOf(1));
        }
        if (hasAudioFlag(i)) {
            arrayList.add(Integer.valueOf(2));
        }
        if (hasVideoFlag(i)) {
            arrayList.add(Integer.valueOf(3));
        }
        // Flags 1, 4, 2 become types 1, 2, 3; 5 gives "( media_type = 1 OR media_type = 2 )", 0
        // gives "(  )".
        return "( " + CollectionsKt.joinToString(arrayList, " OR ", "", "", -1, "...", mediaType -> "media_type = " + mediaType) + " )";
    }
}
