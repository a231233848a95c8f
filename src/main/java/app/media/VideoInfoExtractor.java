/*
 * Reads the width, height and duration of a media file by synchronously preparing an Android
 * MediaPlayer. A failure in setDataSource is rethrown to the caller, while a failure in prepare
 * returns a VideoInfo with all three fields null. The player is released before each of the
 * returns and the rethrow shown.
 */
package app.media;

import android.media.MediaPlayer;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class VideoInfoExtractor {
    public static final VideoInfoExtractor INSTANCE = new VideoInfoExtractor();

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call an
     * OnCompletionListener.
     */
    public static final boolean onPlayerError(MediaPlayer mediaPlayer, int what, int extra) {
        return true;
    }

    public final VideoInfo extractVideoInfo(String path) throws IOException {
        Intrinsics.checkNotNullParameter(path, "path");
        MediaPlayer mediaPlayer = new MediaPlayer();
        // setDataSource runs before the try, so its exception propagates to the caller, after the
        // player is released.
        try {
            mediaPlayer.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            mediaPlayer.release();
            throw e;
        }
        mediaPlayer.setOnErrorListener((player, what, extra) -> onPlayerError(player, what, extra));
        try {
            // prepare blocks until the source is ready, which is why it must not run on the main
            // thread.
            mediaPlayer.prepare();
        } catch (Throwable unused) {
            mediaPlayer.release();
            return new VideoInfo(null, null, null);
        }
        mediaPlayer.getVideoHeight();
        // MediaPlayer reports 0 for width and height when there is no video track, and the
        // duration in milliseconds, or -1 when it is unavailable.
        VideoInfo videoInfo = new VideoInfo(Integer.valueOf(mediaPlayer.getVideoWidth()), Integer.valueOf(mediaPlayer.getVideoHeight()), Integer.valueOf(mediaPlayer.getDuration()));
        mediaPlayer.stop();
        mediaPlayer.release();
        return videoInfo;
    }

    /**
     * Holds the extracted dimensions and duration; fields are null only on the path where prepare
     * failed.
     */
    public static final class VideoInfo {
        public Integer duration;
        public Integer height;
        public Integer width;

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof VideoInfo)) {
                return false;
            }
            VideoInfo videoInfo = (VideoInfo) obj;
            if (!Intrinsics.areEqual((Object) this.width, (Object) videoInfo.width)) {
                return false;
            }
            if (!Intrinsics.areEqual((Object) this.height, (Object) videoInfo.height)) {
                return false;
            }
            if (!Intrinsics.areEqual((Object) this.duration, (Object) videoInfo.duration)) {
                return false;
            }
            return true;
        }

        /**
         * Folds width, height and duration with multiplier 31, treating null as 0, matching the
         * fields compared in equals.
         */
        public int hashCode() {
            Integer num = this.width;
            int i = 0;
            int hashCode = (num == null ? 0 : num.hashCode()) * 31;
            Integer num2 = this.height;
            int hashCode2 = (hashCode + (num2 == null ? 0 : num2.hashCode())) * 31;
            Integer num3 = this.duration;
            if (num3 != null) {
                i = num3.hashCode();
            }
            return hashCode2 + i;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("VideoInfo(width=");
            sb.append(this.width);
            sb.append(", height=");
            sb.append(this.height);
            sb.append(", duration=");
            sb.append(this.duration);
            sb.append(')');
            return sb.toString();
        }

        public VideoInfo(Integer width, Integer height, Integer duration) {
            this.width = width;
            this.height = height;
            this.duration = duration;
        }

        public final Integer getDuration() {
            return this.duration;
        }

        public final Integer getHeight() {
            return this.height;
        }

        public final Integer getWidth() {
            return this.width;
        }
    }
}
