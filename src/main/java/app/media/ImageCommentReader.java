/*
 * Decides whether an image file lacks a JSON UserComment carrying a non-empty "sha1".
 * isCommentAbsent first sniffs the header with ImageHeaderSniffer, then reads the tag with the
 * androidx EXIF reader and parses it with parseCommentData. It falls back to the platform EXIF
 * reader only when the first reader gives nothing parseable. A non-image file counts as lacking
 * the comment, while a null or empty path returns false.
 */
package app.media;

import android.media.ExifInterface;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ImageCommentReader {
    /**
     * Shared helper instance through which callers reach the parsing and reading methods.
     */
    public static final CommentHelper Companion = new CommentHelper((DefaultConstructorMarker) null);

    /**
     * Value parsed from the comment's JSON; either field may be null, but parseCommentData never
     * builds one with both null.
     */
    public static final class CommentData {
        public final String fileExtension;
        public final String sha1;

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CommentData)) {
                return false;
            }
            CommentData commentData = (CommentData) obj;
            if (!Intrinsics.areEqual((Object) this.sha1, (Object) commentData.sha1)) {
                return false;
            }
            if (!Intrinsics.areEqual((Object) this.fileExtension, (Object) commentData.fileExtension)) {
                return false;
            }
            return true;
        }

        /**
         * Folds as 31 * hash(sha1) + hash(fileExtension), with null counting as 0, matching the
         * two fields compared in equals.
         */
        public int hashCode() {
            String str = this.sha1;
            int i = 0;
            int hashCode = (str == null ? 0 : str.hashCode()) * 31;
            String str2 = this.fileExtension;
            if (str2 != null) {
                i = str2.hashCode();
            }
            return hashCode + i;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("CommentData(sha1=");
            sb.append(this.sha1);
            sb.append(", fileExtension=");
            sb.append(this.fileExtension);
            sb.append(')');
            return sb.toString();
        }

        public CommentData(String sha1, String fileExtension) {
            this.sha1 = sha1;
            this.fileExtension = fileExtension;
        }

        public final String getSha1() {
            return this.sha1;
        }
    }

    public static final class CommentHelper {
        public CommentHelper(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public CommentHelper() {
        }

        /**
         * Once the androidx tag parses to CommentData, its sha1 alone decides the result and the
         * platform reader is not consulted. For example, {"ext":"jpg"} returns true at once.
         * Unreadable or non-JSON tag text falls through to the second reader.
         */
        public final boolean isCommentAbsent(String path) {
            if (path == null || path.length() == 0) {
                return false;
            }
            if (!ImageHeaderSniffer.INSTANCE.isImageFile(new File(path))) {
                return true;
            }
            String readUserCommentTag = readUserCommentTag(path);
            if (readUserCommentTag != null && readUserCommentTag.length() > 0) {
                CommentData parseCommentData = parseCommentData(readUserCommentTag);
                if (parseCommentData != null) {
                    CharSequence sha1 = parseCommentData.getSha1();
                    return sha1 == null || sha1.length() == 0;
                }
            }
            // Fall back to the platform EXIF reader
            String readExifUserComment = readExifUserComment(path);
            if (readExifUserComment != null && readExifUserComment.length() > 0) {
                CommentData parseCommentData2 = parseCommentData(readExifUserComment);
                if (parseCommentData2 != null) {
                    CharSequence sha12 = parseCommentData2.getSha1();
                    return sha12 == null || sha12.length() == 0;
                }
            }
            // Reached when neither reader yields text that parses to CommentData.
            return true;
        }

        /**
         * optString returns "" for a missing key, and each empty value is turned into null. For
         * example, {"sha1":"ab","ext":""} gives CommentData("ab", null), {} gives null, and text
         * that is not JSON gives null through the JSONException.
         */
        public final CommentData parseCommentData(String comment) {
            boolean z = true;
            if (comment == null || comment.length() == 0) {
                return null;
            }
            try {
                JSONObject jSONObject = new JSONObject(comment);
                String optString = jSONObject.optString("sha1");
                Intrinsics.checkNotNullExpressionValue(optString, "it");
                if (!(optString.length() > 0)) {
                    optString = null;
                }
                String optString2 = jSONObject.optString("ext");
                Intrinsics.checkNotNullExpressionValue(optString2, "it");
                if (!(optString2.length() > 0)) {
                    optString2 = null;
                }
                if ((optString == null || optString.length() == 0) && (optString2 == null || optString2.length() == 0)) {
                    z = false;
                }
                if (!z) {
                    return null;
                }
                return new CommentData(optString, optString2);
            } catch (JSONException unused) {
                return null;
            }
        }

        /**
         * Any failure, such as a missing or unreadable file, yields null so the caller can try the
         * platform reader.
         */
        public final String readUserCommentTag(String path) {
            try {
                return new androidx.exifinterface.media.ExifInterface(path).getAttribute("UserComment");
            } catch (Throwable unused) {
                return null;
            }
        }

        /**
         * Same contract as readUserCommentTag, using the platform ExifInterface instead of the
         * androidx one.
         */
        public final String readExifUserComment(String path) {
            try {
                return new ExifInterface(path).getAttribute("UserComment");
            } catch (Throwable unused) {
                return null;
            }
        }
    }
}
