package app.media;

import android.provider.MediaStore.Files.FileColumns;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MediaTypeFlags {
    public static final MediaTypeFlags INSTANCE = new MediaTypeFlags();

    /**
     * True only when every bit of mask is set in flags: hasFlags(5, 4) is true, hasFlags(5, 6)
     * false.
     */
    public final boolean hasFlags(int flags, int mask) {
        return (flags & mask) == mask;
    }

    public final boolean hasImageFlag(int flags) {
        return hasFlags(flags, 1);
    }

    public final boolean hasAudioFlag(int flags) {
        return hasFlags(flags, 4);
    }

    public final boolean hasVideoFlag(int flags) {
        return hasFlags(flags, 2);
    }

    /**
     * Builds a selection clause that matches the media types whose flags are set.
     */
    public final String describeMediaTypes(int flags) {
        List<Integer> mediaTypes = new ArrayList<>();
        if (hasImageFlag(flags)) {
            mediaTypes.add(Integer.valueOf(FileColumns.MEDIA_TYPE_IMAGE));
        }
        if (hasAudioFlag(flags)) {
            mediaTypes.add(Integer.valueOf(FileColumns.MEDIA_TYPE_AUDIO));
        }
        if (hasVideoFlag(flags)) {
            mediaTypes.add(Integer.valueOf(FileColumns.MEDIA_TYPE_VIDEO));
        }
        // Flags 1, 4, 2 become types 1, 2, 3; 5 gives "( media_type = 1 OR media_type = 2 )", 0
        // gives "(  )".
        return "( " + CollectionsKt.joinToString(mediaTypes, " OR ", "", "", -1, "...", mediaType -> "media_type = " + mediaType) + " )";
    }
}
