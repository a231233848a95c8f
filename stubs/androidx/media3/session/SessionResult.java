// Stand-in for media3's SessionResult.
package androidx.media3.session;

/**
 * Keeps only the code, without media3's extras and completion time.
 */
public final class SessionResult {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ERROR_PERMISSION_DENIED = -4;

    public final int resultCode;

    public SessionResult(int resultCode) {
        this.resultCode = resultCode;
    }
}
