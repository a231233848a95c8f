/*
 * Decides whether an image file lacks a UserComment that carries a JSON "thumb_globalid".
 * hasNoUserComment reads the raw tag bytes with the androidx EXIF reader and turns them into text
 * with decodeUserComment. It then searches that text with extractThumbGlobalId. A file that does
 * not exist returns false, a non-image or any thrown error returns true, and only a found,
 * non-empty id returns false.
 */
package app.media;

import java.io.File;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public abstract class UserCommentReader {
    public static final UserCommentParser Companion = new UserCommentParser((DefaultConstructorMarker) null);

    public static final class UserCommentParser {
        public UserCommentParser(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public UserCommentParser() {
        }

        /**
         * z starts true, so a missing or empty attribute also reports the comment as absent.
         */
        public final boolean hasNoUserComment(String imagePath) {
            Intrinsics.checkNotNullParameter(imagePath, "imagePath");
            boolean z = true;
            try {
                File file = new File(imagePath);
                if (!file.exists()) {
                    return false;
                }
                if (!ImageHeaderSniffer.INSTANCE.isImageFile(file)) {
                    return true;
                }
                byte[] attributeBytes = new androidx.exifinterface.media.ExifInterface(imagePath).getAttributeBytes("UserComment");
                if (!(attributeBytes == null || attributeBytes.length == 0)) {
                    String decodeUserComment = decodeUserComment(attributeBytes);
                    // Bytes that no decoding turns into clean text count as no comment.
                    if (decodeUserComment == null || decodeUserComment.length() == 0) {
                        return true;
                    }
                    CharSequence extractThumbGlobalId = extractThumbGlobalId(decodeUserComment);
                    if (!(extractThumbGlobalId == null || extractThumbGlobalId.length() == 0)) {
                        z = false;
                    }
                }
                return z;
            } catch (Throwable th) {
                th.printStackTrace();
                return true;
            }
        }

        /**
         * For 12 input bytes the slice keeps indexes 8 to 11; for 5 bytes the range starts at 0,
         * so all 5 are kept. An empty slice returns null before any decoding is tried.
         */
        public final String decodeUserComment(byte[] bytes) {
            try {
                if (bytes.length == 0) {
                    return null;
                }
                // Skip the first 8 bytes when the comment is longer than that
                byte[] drop = ArraysKt.sliceArray(bytes, RangesKt.until(bytes.length <= 8 ? 0 : 8, bytes.length));
                if (drop.length == 0) {
                    return null;
                }
                // Decodings tried in order until one gives non-empty text without replacement characters
                List<Function0<String>> listOf = CollectionsKt.<Function0<String>>listOf(
                        () -> new String(drop, in.c_2.b),
                        () -> new String(drop, in.c_2.g),
                        () -> new String(drop, in.c_2.f),
                        () -> new String(bytes, in.c_2.b),
                        () -> new String(bytes, in.c_2.g));
                for (Function0<String> decoder : listOf) {
                    try {
                        // A decoder that throws is skipped; text containing U+FFFD means bytes the
                        // charset could not map, so that decoding is rejected too.
                        String trim = StringsKt.trim(decoder.invoke()).toString();
                        if (trim.length() > 0 && !StringsKt.contains(trim, '\ufffd', false)) {
                            return trim;
                        }
                    } catch (Exception unused) {
                    }
                }
            } catch (Throwable unused2) {
            }
            // Reached when every decoding is empty, contains replacement characters or throws.
            return null;
        }

        public final String extractThumbGlobalId(String comment) {
            try {
                for (String trim : StringsKt.split(comment, new char[]{0}, false, 0)) {
                    String obj = StringsKt.trim(trim).toString();
                    if (StringsKt.startsWith(obj, '{', false) && StringsKt.endsWith(obj, '}', false)) {
                        try {
                            String optString = new JSONObject(obj).optString("thumb_globalid");
                            Intrinsics.checkNotNullExpressionValue(optString, "thumbGlobalId");
                            if (optString.length() > 0) {
                                return optString;
                            }
                        } catch (Throwable unused) {
                        }
                    }
                }
            } catch (Throwable unused2) {
            }
            return null;
        }
    }
}
