/*
 * Decides whether an image file lacks a UserComment beginning with "NID:SIZE:" followed by a
 * value. hasNoSizeComment sniffs the header, reads the tag with the androidx EXIF reader, and
 * consults the platform reader only when the first returns null or empty text. extractNidSize then
 * decides from whichever text was found. A null or empty path returns false, and a non-image file
 * returns true.
 */
package app.media;

import android.media.ExifInterface;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class SizeCommentReader {
    public static final SizeCommentHelper Companion = new SizeCommentHelper((DefaultConstructorMarker) null);

    public static final class SizeCommentHelper {
        public SizeCommentHelper(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public SizeCommentHelper() {
        }

        /**
         * The prefix match is case-sensitive; the nine prefix characters are cut off, so
         * "NID:SIZE:1024" gives "1024", "NID:SIZE:" gives "" and "nid:size:1" gives null.
         */
        public final String extractNidSize(String comment) {
            if (StringsKt.startsWith(comment, "NID:SIZE:", false)) {
                String substring = comment.substring(9);
                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                return substring;
            }
            return null;
        }

        public final boolean hasNoSizeComment(String path) {
            if (path == null || path.length() == 0) {
                return false;
            }
            if (!ImageHeaderSniffer.INSTANCE.isImageFile(new File(path))) {
                return true;
            }
            // The platform reader is tried only when this text is null or empty.
            String readUserCommentTag = readUserCommentTag(path);
            if (!(readUserCommentTag != null && readUserCommentTag.length() > 0)) {
                String readExifUserComment = readExifUserComment(path);
                if (!(readExifUserComment != null && readExifUserComment.length() > 0)) {
                    return true;
                }
                CharSequence extractNidSize = extractNidSize(readExifUserComment);
                if (extractNidSize == null || extractNidSize.length() == 0) {
                    return true;
                }
                return false;
            }
            // Non-empty androidx text decides alone: if it lacks the prefix, the result is true
            // without trying the platform reader.
            CharSequence extractNidSize2 = extractNidSize(readUserCommentTag);
            if (extractNidSize2 == null || extractNidSize2.length() == 0) {
                return true;
            }
            return false;
        }

        public final String readUserCommentTag(String path) {
            try {
                return new androidx.exifinterface.media.ExifInterface(path).getAttribute("UserComment");
            } catch (Throwable unused) {
                return null;
            }
        }

        // Files larger than 1 MiB are not read with the platform EXIF reader
        public final String readExifUserComment(String path) {
            // A missing file reports length 0, so it passes this check and fails inside the try
            // instead, returning null.
            if (new File(path).length() > 1048576) {
                return null;
            }
            try {
                return new ExifInterface(path).getAttribute("UserComment");
            } catch (Throwable unused) {
                return null;
            }
        }
    }
}
