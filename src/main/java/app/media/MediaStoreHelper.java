/*
 * Translates MediaStore media-type codes into two forms: the bit flags tested by MediaTypeFlags,
 * and external content URIs. getContentUriForId builds on getContentUri to address a single row by
 * its id.
 */
package app.media;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import kotlin.jvm.internal.Intrinsics;

public final class MediaStoreHelper {
    public static final MediaStoreHelper INSTANCE = new MediaStoreHelper();

    /**
     * Maps types 1, 2 and 3 to flags 1, 4 and 2; any other value gives 0.
     */
    public final int toMediaFlag(int mediaType) {
        return mediaType != FileColumns.MEDIA_TYPE_IMAGE ? mediaType != FileColumns.MEDIA_TYPE_AUDIO ? mediaType != FileColumns.MEDIA_TYPE_VIDEO ? 0 : 2 : 4 : 1;
    }

    /**
     * Image, audio and video codes map to their EXTERNAL_CONTENT_URI; any other code gets the URI
     * from MediaUris.
     */
    public final Uri getContentUri(int mediaType) {
        if (mediaType != FileColumns.MEDIA_TYPE_IMAGE) {
            if (mediaType != FileColumns.MEDIA_TYPE_AUDIO) {
                if (mediaType != FileColumns.MEDIA_TYPE_VIDEO) {
                    return MediaUris.INSTANCE.getUnknownUri();
                }
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                Intrinsics.checkNotNullExpressionValue(uri, "EXTERNAL_CONTENT_URI");
                return uri;
            }
            Uri uri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(uri2, "EXTERNAL_CONTENT_URI");
            return uri2;
        }
        Uri uri3 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Intrinsics.checkNotNullExpressionValue(uri3, "EXTERNAL_CONTENT_URI");
        return uri3;
    }

    /**
     * Appends the id as the last path segment, so id 42 with the image type gives the images
     * content URI followed by "/42".
     */
    public final Uri getContentUriForId(long id, int mediaType) {
        Uri withAppendedId = ContentUris.withAppendedId(getContentUri(mediaType), id);
        Intrinsics.checkNotNullExpressionValue(withAppendedId, "withAppendedId(getInsertUri(mediaType), id)");
        return withAppendedId;
    }
}
